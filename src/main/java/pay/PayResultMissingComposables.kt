/*
 * Exposes two stored composable lambdas that each render showDialogContent through their own
 * private wrapper, so both draw the same dialog body.
 */
package pay

import androidx.compose.runtime.Composable

// Content lambdas shared by the two pay-result-missing dialogs.
object PayResultMissingComposables {
    @Composable
    private fun firstLambdaContent() {
        showDialogContent()
    }

    val firstLambda: @Composable () -> Unit = { firstLambdaContent() }

    @Composable
    private fun secondLambdaContent() {
        showDialogContent()
    }

    val secondLambda: @Composable () -> Unit = { secondLambdaContent() }
}
