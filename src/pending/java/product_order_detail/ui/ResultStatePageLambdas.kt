package product_order_detail.ui

import androidx.compose.runtime.Composable
import z.A_2

object ResultStatePageLambdas {


    private fun noopAction() {}

    val resultContentLambda: @Composable () -> Unit = {
        resultContent()
    }


    /**
     * Private and unreferenced here; the page's action does nothing when triggered.
     */
    private val resultActionLambda: @Composable () -> Unit = {
        resultStateAction()
    }

    @Composable
    private fun resultStateAction() {
        ResultStatePage(
            action = { noopAction() }
        )
    }

    @Composable
    private fun oneRowWithFixedTrailContent(it: A_2) {
    }

    /**
     * Receiver is passed explicitly, but the target composes nothing.
     */
    val oneRowFixedTrailLambda: @Composable A_2.() -> Unit = {
        oneRowWithFixedTrailContent(this)
    }

    @Composable
    private fun resultContent() {


    }
}
