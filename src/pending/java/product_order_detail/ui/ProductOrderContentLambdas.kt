/*
 * Exposes composable lambdas for product order content, each delegating to a private composable: a
 * highlight stage in the un-reached state, plus empty layout and content bodies. A private layout
 * composable places a disabled countdown in a 220 dp tall row aligned to the top start.
 */
package product_order_detail.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import highlight.HighlightStage
import highlight.StageStatus
import androidx.compose.foundation.layout.RowScope

object ProductOrderContentLambdas {

    val stageHighlightLambda: @Composable RowScope.() -> Unit = {
        stageHighlightItemScaffold()
    }

    val emptyLayoutContent: @Composable () -> Unit = {
        emptyLayoutContent()
    }

    /**
     * Renders the empty body of emptyContent, so nothing is drawn.
     */
    val contentLambda: @Composable () -> Unit = {
        emptyContent()
    }

    @Composable
    private fun stageHighlightItemScaffold() {
        // Passes an empty callback and a 12 dp size argument alongside the status.
        HighlightStage(StageStatus.UN_REACH, {}, 12.dp)
    }

    private val layoutLambda: @Composable () -> Unit = {
        productOrderContent()
    }

    @Composable
    private fun productOrderContent() {


        Row(
            modifier = Modifier.height(220.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Start and end times are fixed millisecond constants, and the countdown is created
            // disabled.
            countdown(startTimeMills = 3894893L, endTimeMills = 3434423434L, enabled = false)
        }


    }

    @Composable
    private fun emptyLayoutContent() {


    }

    @Composable
    private fun emptyContent() {
    }

}
