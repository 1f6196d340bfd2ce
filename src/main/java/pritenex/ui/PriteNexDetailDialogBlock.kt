/*
 * Shows the detail screen's dialogs, each driven by a flag in the view model's uiState: a loading
 * overlay, the more-actions dialog and a delete confirmation. Closing a dialog writes false back
 * to its own flag, so the next recomposition drops it.
 */
package pritenex.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import com.netease.huajia.R
import app.dialog.showLoadingDialog
import app.pritenex.ui.PriteNexDetailViewModel
import app.route.ReportNavigator
import common.CommonStrings

@Composable
fun PriteNexDetailDialog(
    viewModel: PriteNexDetailViewModel, onDeleteClicked: () -> Unit
) {
    val context = LocalContext.current
    // The loading overlay is visible for as long as showLoadingDialog holds true.
    showLoadingDialog(viewModel.uiState.showLoadingDialog.value, "")
    // The link action reports the current priteNexId, using the context captured in this
    // composition.
    MoreDialog(
        viewModel,
        shouldShow = viewModel.uiState.showMoreDialog.value,
        setShouldShowToFalse = { viewModel.uiState.showMoreDialog.value = false },
        onReportClicked = { ReportNavigator.reportPriteNex(context, viewModel.priteNexId) })
    // Confirming calls onDeleteClicked before clearing the flag. Cancel and dismiss only clear it,
    // so the delete runs on the positive button alone.
    if (viewModel.uiState.showDeleteTipsDialog.value) basicAlertDialog(
        title = stringResource(R.string.obvizo_delete_title),
        description = AnnotatedString(stringResource(R.string.obvizo_delete_content)),
        positiveText = stringResource(R.string.obvizo_delete_confirm),
        onPositiveClicked = {
            onDeleteClicked()
            viewModel.uiState.showDeleteTipsDialog.value = false
        },
        negativeText = stringResource(CommonStrings.cancel),
        onDismiss = { viewModel.uiState.showDeleteTipsDialog.value = false })
}
