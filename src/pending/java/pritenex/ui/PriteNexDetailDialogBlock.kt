package pritenex.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import app.dialog.showLoadingDialog
import app.pritenex.ui.PriteNexDetailViewModel
import app.route.ReportNavigator
import common.CommonStrings

@Composable
fun PriteNexDetailDialog(
    viewModel: PriteNexDetailViewModel, onDeleteClicked: () -> Unit
) {
    val context = LocalContext.current
    // The loading overlay follows loadingState and is shown with an empty message.
    showLoadingDialog(viewModel.uiState.loadingState.value, "")
    // The link action reports the current priteNexId, using the context captured in this
    // composition.
    moreDialog(
        viewModel,
        dialogState = viewModel.uiState.deleteDialogState.value,
        onDismiss = { viewModel.uiState.deleteDialogState.value = false },
        onClickLink = { ReportNavigator.instance.reportPriteNex(context, viewModel.priteNexId) })
    // On confirm, the delete callback runs before the dialog hides. Dismiss only hides it and
    // deletes nothing.
    baseAlertDialog(
        visible = viewModel.uiState.dialogState,
        title = stringResource(R.string.obvizo_delete_title),
        text = AnnotatedString(stringResource(R.string.obvizo_delete_content)),
        confirmText = stringResource(R.string.obvizo_delete_confirm),
        onConfirm = {
            onDeleteClicked()
            viewModel.uiState.dialogState.value = false
        },
        dismissText = stringResource(CommonStrings.cancel),
        onDismiss = { viewModel.uiState.dialogState.value = false })
}
