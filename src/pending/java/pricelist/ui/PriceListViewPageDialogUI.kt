/*
 * Renders the price-list page's modal layers from view-model state: a loading dialog, the
 * real-name tip and an error alert. Confirming the alert sets the error message back to null,
 * which removes it.
 */
package pricelist.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.pricelist.PriceListViewModel
import app.projects.ui.RealNameAuthTipDialog
import common.CommonStrings

@Composable
fun PriceListViewPageDialogUI(
    viewModel: PriceListViewModel = viewModel(),
) {
    showLoadingDialog(show = viewModel.state.loading.value)
    // Dismissing clears the flag, so the tip stays hidden until the view model sets it again.
    if (viewModel.state.showRealNameAuthTip.value) {
        RealNameAuthTipDialog(
            onDismissRequest = {
                viewModel.state.showRealNameAuthTip.value = false
            }
        )
    }
    (viewModel.state.errorMessage.value)?.let { error ->
        basicAlertDialog(
            content = error,
            onConfirm = {
                viewModel.state.errorMessage.value = null
            },
            confirmText = stringResource(CommonStrings.confirm),
        )
    }
}
