/*
 * A payment check dialog whose visibility lives in a caller-owned MutableState.
 */
package paydialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.netease.huajia.R

/** Asked on coming back from the payment page: 已支付 checks the order's status, 遇到问题 closes the question. */
@Composable
fun PayConfirmDialog(showDialog: MutableState<Boolean>, onPaid: () -> Unit, onPayProblem: () -> Unit) {
    // While the flag is false the dialog leaves composition. The problem button does not clear the
    // flag, so closing then is up to onPayProblem.
    if (!showDialog.value) return
    // An empty onDismissRequest means back presses and outside taps do nothing; only the buttons
    // act.
    AlertDialog(
        onDismissRequest = {},
        text = { Text(stringResource(R.string.pay_confirm_question)) },
        confirmButton = { TextButton(onClick = { showDialog.value = false; onPaid() }) { Text(stringResource(R.string.pay_confirm_paid)) } },
        dismissButton = { TextButton(onClick = onPayProblem) { Text(stringResource(R.string.pay_confirm_problem)) } },
    )
}
