/*
 * Wraps BaseAlertDialog as a terminate-order prompt. Its visibility follows shouldShow, its
 * message is the caller's description, and confirming calls onAbortClicked.
 */
package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import app.dialog.BaseAlertDialog

@Composable
fun QuicklyAbortDialog(
    shouldShow: MutableState<Boolean>,
    description: String,
    onAbortClicked: () -> Unit
) {
    // The title and button labels are fixed literals, not string resources.
    BaseAlertDialog(
        shown = shouldShow,
        title = "终止订单",
        message = AnnotatedString(description),
        confirmText = "终止",
        cancelText = "暂不",
        onConfirm = onAbortClicked
    )
}
