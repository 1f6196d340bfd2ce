/*
 * Hosts the donate screen's global dialogs, each driven by view model state: loading while
 * submitting, the bill-pay dialog from the pay manager, and a recall confirmation.
 */
package app.donate.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import billpay.BillPayDialogBlock
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import androidx.compose.ui.text.AnnotatedString
import common.CommonStrings
import resources.StringRes
import donate.viewmodel.DonateDetailViewModel

// 内置全局 dialogs 及 loading
@Composable
fun DialogPanel (
    viewModel: DonateDetailViewModel
) {
    val context = LocalContext.current
    // 通用 loading 状态 dialog
    showLoadingDialog(viewModel.submitting.value)

    // basicPayBlock
    BillPayDialogBlock(viewModel.payState.payManager)

    // 撤回捐赠
    if (viewModel.showDialog.value) {
        // Confirming calls cancelDonate with the current context, then closes the dialog, while
        // dismissing only resets the flag. Both paths clear showDialog, because the dialog shows
        // for as long as it stays true.
        basicAlertDialog(
            title = stringResource(StringRes.donate_recall_title),
            onDismiss = {
                viewModel.showDialog.value = false
            },
            onPositiveClicked = {
                viewModel.cancelDonate(context = context)
                viewModel.showDialog.value = false
            },
            positiveText = stringResource(CommonStrings.recall),
            description = AnnotatedString(stringResource(CommonStrings.recall_confirm_message))
        )
    }
}
