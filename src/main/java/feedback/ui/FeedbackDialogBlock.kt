/*
 * Shows the feedback editor's dialogs: the category selector, a loading dialog with the loading
 * tip while submitting, and a plain one, each driven by its own uiState flag.
 */
package feedback.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.showLoadingDialog
import feedback.res.FeedbackStringIds
import feedback.vm.FeedbackEditViewModel

@Composable
fun FeedbackDialogBlock(viewModel: FeedbackEditViewModel = viewModel()) {
    FeedbackProblemCategorySelectDialog()
    showLoadingDialog(
        boolean = viewModel.uiState.showSubmittingDialog.value,
        content = stringResource(FeedbackStringIds.loadingTip)
    )

    // Takes no content, so it only reflects showLoadingDialog.
    showLoadingDialog(
        boolean = viewModel.uiState.showLoadingDialog.value
    )
}
