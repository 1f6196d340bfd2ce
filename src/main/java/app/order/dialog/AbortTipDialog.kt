package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.BaseAlertDialog
import com.netease.huajia.R

@Composable
fun AbortTipDialog(
    showState: MutableState<Boolean>,
    onPositive: () -> Unit
) {
    // Cancel closes the dialog; the abort action is left to onPositive, which must close it if needed.
    BaseAlertDialog(
        shown = showState,
        title = stringResource(R.string.abort_tip),
        confirmText = stringResource(R.string.abort_order),
        cancelText = stringResource(R.string.cancel),
        onConfirm = onPositive,
    )
}
