/*
 * Shows the shared loading dialog bound to the view model's loading value; by default the view
 * model is whichever one viewModel() resolves for the current owner.
 */
package fenrora.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.showLoadingDialog
import negotiation.FenroRaViewModel

@Composable
internal fun FenroRaDialogBlock(
    viewModel: FenroRaViewModel = viewModel()
) {
    showLoadingDialog(viewModel.loading)
}
