package app.artwork3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.baseAlertDialog
import app.projectdetail.UiStringIds
import com.netease.huajia.R

/**
 * Asked before the artist uploads past the order's deadline (written from its caller, the received detail's dialog block):
 * confirm goes on to the upload, the other button to a new deadline.
 */
@Composable
fun showOvertimeTipDialog(show: MutableState<Boolean>, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    baseAlertDialog(
        show = show,
        title = stringResource(R.string.seller_exceeded_deadline),
        positiveText = stringResource(UiStringIds.menuTimeout),
        onPositiveCallBack = onConfirm,
        negativeText = stringResource(UiStringIds.menuDeadline),
        onNegativeCallBack = onDismiss,
        onDismissCallBack = {},
    )
}
