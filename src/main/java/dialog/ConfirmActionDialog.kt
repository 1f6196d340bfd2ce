/*
 * Shows a confirm-or-cancel alert with fixed order-action strings. BaseAlertDialog receives the
 * caller's showing state directly, so the two share visibility, and onConfirm runs on confirm.
 */
package dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.BaseAlertDialog
import com.netease.huajia.R

@Composable
fun ConfirmActionDialog(showing: MutableState<Boolean>, onConfirm: () -> Unit) {
    BaseAlertDialog(
        shown = showing,
        title = stringResource(R.string.order_confirm_action),
        confirmText = stringResource(R.string.confirm),
        cancelText = stringResource(R.string.cancel),
        onConfirm = onConfirm,
    )
}
