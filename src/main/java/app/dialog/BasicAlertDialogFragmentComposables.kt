/*
 * Holds a single composable lambda with an empty body that emits nothing.
 */
package app.dialog

import androidx.compose.runtime.Composable

object BasicAlertDialogFragmentComposables {
    val 람다BasicAlertFull: @Composable () -> Unit = {
    }
}
