/*
 * Holds one shared composable that fills all available space with an empty box anchored top-start,
 * and draws nothing inside it.
 */
package app.home_post.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object HomePostFragmentSingletons {
    val lambda: @Composable () -> Unit = @Composable {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
        }
    }
}
