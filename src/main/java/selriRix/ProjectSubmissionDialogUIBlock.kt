/*
 * Hosts the dialogs of the project submission screen, each driven by state on the shared
 * ProjectSubmissionViewModel. Boolean state values gate the start date picker and the
 * post-submission tips. The wallet bind tip starts submission in a remembered coroutine scope, and
 * a loading dialog follows the submitting flag.
 */
package selriRix

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.showLoadingDialog
import app.wallet.WalletBindDialogFlag
import kotlinx.coroutines.launch
import orderui.WalletBindTipDialog
import project.submission.ProjectSubmissionViewModel
import project.submission.SubmissionEvent

@Composable
fun ProjectSubmissionDialogUIBlock(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The expectSalaryEditable flag gates the start date dialog. Confirming writes the chosen date
    // back without clearing the flag, and only cancel clears it.
    if (viewModel.expectSalaryEditable.value) {
        selriRixDialog(
                viewModel.startDate.value,
                null,
                onConfirm = { viewModel.startDate.value = it },
                onCancel = { viewModel.expectSalaryEditable.value = false },
        )
    }

    if (viewModel.actualSalaryEditable.value) {
        AppliedTipsDialog(
                setShouldShowToFalse = { viewModel.actualSalaryEditable.value = false },
                onConfirmClick = {
                    scope.launch { viewModel.events.emit(SubmissionEvent.AppliedSuccessfulEvent(it)) }
                    viewModel.actualSalaryEditable.value = false
                },
        )
    }

    // Choosing no-remind stores false in the wallet bind flag, the no action submits with the
    // current context, and dismissing marks a pending refresh.
    WalletBindTipDialog(
            shouldShow = viewModel.agreementAccepted,
            title = viewModel.commissionTitle.value.orEmpty(),
            noRemind = {
                WalletBindDialogFlag.flag.set(false)
            },
            noAction = { scope.launch { viewModel.submitToProject(context) } },
            onDismiss = { viewModel.setPendingRefresh(true) },
    )

    // Runs on every recomposition with the current submitting value, so the loading overlay tracks
    // that state.
    showLoadingDialog(viewModel.submitting.value)
}
