/*
 * Holds a shared composable lambda that draws nothing.
 */
package app.donate.ui

import androidx.compose.runtime.Composable

object DonateFormInfoSingletons {
    val formInfoLambda: @Composable (() -> Unit) = { }
}
