/*
 * Holds composable lambdas that wrap private composables: the result action shows ResultStatePage
 * with a back handler that does nothing, while the content and trailing-row bodies render nothing.
 */
package product_order_detail.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope

object ResultStatePageLambdas {


    private fun noopAction() {}

    val resultContentLambda: @Composable () -> Unit = {
        resultContent()
    }


    private val resultActionLambda: @Composable () -> Unit = {
        resultStateAction()
    }

    @Composable
    private fun resultStateAction() {
        ResultStatePage(
            onBackPressed = { noopAction() }
        )
    }

    @Composable
    private fun oneRowWithFixedTrailContent(it: BoxScope) {
    }

    /**
     * Passes its BoxScope receiver on as an explicit parameter.
     */
    val oneRowFixedTrailLambda: @Composable BoxScope.() -> Unit = {
        oneRowWithFixedTrailContent(this)
    }

    @Composable
    private fun resultContent() {


    }
}
