/*
 * Collects a cancellation reason in a single-line text dialog capped at 100 characters and
 * forwards it only when it is not blank. The caller owns visibility through setShouldShowToFalse,
 * which both closing and a successful confirm use.
 */
package orders.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.common.showToast
import app.button.ActionButtonType
import app.dialog.TextInputDialog

/**
 * 取消订单原因输入弹窗
 */
@Composable
fun CancelOrderDialog(
    visible: Boolean,
    enabled: Boolean = false,
    setShouldShowToFalse: () -> Unit,
    onCancelConfirmed: (String) -> Unit
) {
    val context = LocalContext.current
    TextInputDialog(
        shouldShow = visible,
        title = stringResource(ActionButtonType.CANCEL_ORDER_TITLE),
        positiveButtonText = stringResource(ActionButtonType.CONFIRM),
        maxLength = 100,
        maxLines = 1,
        addImeSpacer = enabled,
        setShouldShowToFalse = setShouldShowToFalse,
        positiveCallback = { reason ->
            if (reason.isBlank()) {
                // A blank or whitespace-only reason keeps the dialog open with a toast, so
                // onCancelConfirmed never receives an empty reason.
                context.showToast(context.getString(ActionButtonType.REASON_REQUIRED))
            } else {
                onCancelConfirmed(reason)
                setShouldShowToFalse()
            }
        }
    )
}
