/*
 * Holds composable lambdas with empty bodies that emit no UI; each is built once and shared as a
 * singleton value.
 */
package app.dialog

import androidx.compose.runtime.Composable

object BaseAlertDialogComposables {

    // Empty composable lambdas used by BaseAlertDialog
    val 람다BaseAlertFull: @Composable () -> Unit = {
    }
    private val 람다BaseAlertMedium: @Composable () -> Unit = {
    }
    val 람다BaseAlertCompact: @Composable () -> Unit = {
    }
    val 람다BaseAlertSpecial: @Composable () -> Unit = {
    }
}
