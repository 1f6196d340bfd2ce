package app.negotiation.pay

import alertdialog.basicAlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.netease.huajia.negotiation_base_ui.R

@Composable
fun ExistWaitToPayBillTipDialog(
    visible: Boolean,
    onPayClicked: () -> Unit,
    onDismiss: () -> Unit
) {
    if (visible) {
        basicAlertDialog(
            message = stringResource(id = R.string.existed_wait_to_pay_bill_tip),
            confirmBtnText = stringResource(id = R.string.pay_now),
            onDismiss = onDismiss,
            onConfirm = {
                onPayClicked()
                onDismiss()
            },
            cancelBtnText = ""
        )
    }
}
