package orders.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.common.showToast
import app.dialog.textInputDialog
import orders.res.ActionButtonType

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
    textInputDialog(
        visible = visible,
        title = stringResource(ActionButtonType.CANCEL_ORDER_TITLE),
        confirmButtonText = stringResource(ActionButtonType.CONFIRM),
        maxInputLength = 100,
        singleLine = true,
        enabled = enabled,
        onDismissRequest = setShouldShowToFalse,
        onConfirmClicked = { reason ->
            if (reason.isBlank()) {
                // A blank or whitespace-only reason only shows a toast. The dialog stays open and
                // onCancelConfirmed is never called, so a cancel always carries a non-blank
                // reason.
                context.showToast(context.getString(ActionButtonType.REASON_REQUIRED))
            } else {
                // The reason is handed on before the dialog is dismissed, so the callback runs
                // while the dialog is still visible.
                onCancelConfirmed(reason)
                setShouldShowToFalse()
            }
        }
    )
}
