/*
 * Shows an alert with the channel auditing tip and a confirm button. The caller's shouldShow state
 * is handed to baseAlertDialog to control whether the alert is visible.
 */
package productdetail.ui

import androidx.compose.ui.res.stringResource
import app.dialog.baseAlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import common.res.CommonStrings
import product.res.ProductStrings

@Composable
fun ProductChannelAuditingTipsDialog(shouldShow: MutableState<Boolean>) {
    baseAlertDialog(
        showDialog = shouldShow,
        title = stringResource(ProductStrings.channelAuditingTips),
        confirmText = stringResource(CommonStrings.dialogConfirm),
    )
}
