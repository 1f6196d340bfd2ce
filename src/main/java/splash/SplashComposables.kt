/*
 * Exposes a composable lambda that delegates to a private rendering function.
 */
package splash

import androidx.compose.runtime.Composable

object SplashComposables {
    val splashContent: @Composable () -> Unit = { renderSplash() }

    @Composable
    private fun renderSplash() {

    }
}
