/*
 * Shows a confirmation alert for cancelling a registration, with title as body text, empty when
 * null; confirming runs onCancelRoll, and shouldShow controls visibility.
 */
package product.detail.roll

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog

@Composable
fun CancelRollConfirmDialog(
    shouldShow: MutableState<Boolean>,
    title: String?,
    onCancelRoll: () -> Unit
) {
    baseAlertDialog(
        showDialogState = shouldShow,
        title = "取消报名",
        text = AnnotatedString(title ?: ""),
        confirmText = "取消报名",
        onConfirm = onCancelRoll,
        cancelText = "我再想想"
    )
}
