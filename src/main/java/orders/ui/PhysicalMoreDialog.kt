/*
 * Builds the action grid for a physical order's more-options dialog: an optional cancel item and a
 * feedback item that is always present, each hiding the dialog after its action runs.
 */
package orders.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.dialog.cancelOrderItem
import app.dialog.FeedbackActionItem
import app.dialog.GridDialog
import app.route.FeedbackNavigator
import androidx.compose.foundation.layout.RowScope

/**
 * 实物订单"更多"弹窗
 */
@Composable
fun PhysicalMoreDialog(
    visible: Boolean,
    showBlockAction: Boolean,
    setShouldShowToFalse: () -> Unit,
    onCancelOrderClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Each action is a composable lambda that receives the grid's Modifier, and the whole list is
    // passed to GridDialog as a single row.
    val actions = buildList<@Composable RowScope.(Modifier) -> Unit> {
        if (showBlockAction) {
            // The cancel item is added only when showBlockAction is true, so the grid holds one or
            // two items.
            add { cancelOrderItem(it) { onCancelOrderClicked(); setShouldShowToFalse() } }
        }
        add {
            FeedbackActionItem(it) {
                // Opens the feedback flow on the question tab, using the context captured from the
                // composition above.
                FeedbackNavigator.openPreCheck(
                    context,
                    FeedbackNavigator.FeedbackEditArgs(feedBackTab = FeedbackNavigator.FeedbackTab.QUESTION)
                )
                setShouldShowToFalse()
            }
        }
    }
    GridDialog(visible, setShouldShowToFalse, listOf(actions), title = "")
}
