/*
 * Shows an alert that an unpaid bill already exists, with only a pay-now button. Confirming runs
 * onPayClicked and then onDismiss. The caller owns visible, so the dialog leaves composition only
 * when the caller stops passing true.
 */
package app.negotiation.pay

import androidx.compose.ui.text.AnnotatedString
import dialog.basicAlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.netease.huajia.R

@Composable
fun ExistWaitToPayBillTipDialog(
    visible: Boolean,
    onPayClicked: () -> Unit,
    onDismiss: () -> Unit
) {
    if (visible) {
        basicAlertDialog(
            title = "",
            message = AnnotatedString(stringResource(id = R.string.existed_wait_to_pay_bill_tip)),
            confirmText = stringResource(id = R.string.pay_now),
            onDismissClick = onDismiss,
            onConfirmClick = {
                onPayClicked()
                onDismiss()
            },
            cancelText = ""
        )
    }
}
