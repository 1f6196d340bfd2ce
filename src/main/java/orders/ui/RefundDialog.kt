/*
 * Single-line refund reason dialog, up to 100 characters, that checks the reason before passing it
 * on.
 */
package orders.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.common.showToast
import app.button.ActionButtonType
import app.dialog.TextInputDialog

@Composable
fun RefundDialog(
    // dialog 是否可见
    visible: Boolean ,
    cancelable: Boolean = false,
    // 请求关闭
    setShouldShowToFalse: () -> Unit,
    onRefundConfirmed: (String) -> Unit
) {
    val context = LocalContext.current

    // The context is captured here because onRefundSubmitted runs outside composition and needs it
    // for the toast.
    val onValueConfirm : (String) -> Unit = { onRefundSubmitted(context , onRefundConfirmed, setShouldShowToFalse,it) }

    TextInputDialog(
        shouldShow = visible,
        positiveButtonText = stringResource(id = ActionButtonType.confirmText),
        maxLength = 100,
        setShouldShowToFalse = setShouldShowToFalse,
        positiveCallback = onValueConfirm,
        cancelable = cancelable,
        maxLines = 1
    )
}

private fun onRefundSubmitted(context : Context ,onRefundConfirmed :(String) -> Unit , setShouldShowToFalse:()-> Unit, reason : String) {
    // Blank input, even just spaces, shows a tip and returns, so the dialog stays open. Otherwise
    // the reason is handed on first and the dialog is asked to close after.
    if (reason.isBlank()) {
        context.showToast(
            context.getString(ActionButtonType.reasonEmptyTip)
        )
        return
    }
    onRefundConfirmed(reason)
    setShouldShowToFalse()
}
