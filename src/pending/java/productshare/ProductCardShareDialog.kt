/*
 * Shows a bottom sheet holding the share scaffold, with its visibility read from the
 * product-detail view model's `showShareCardDialog` state. The WeChat, Sina and save callbacks
 * pass straight through to the scaffold.
 */
package productshare

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.bottomSheetDialog
import productdetail.ProductDetailViewModel

@Composable
fun ProductCardShareDialog(
    viewModel: ProductDetailViewModel = viewModel(),
    setShouldShowToFalse: () -> Unit,
    onWechatClicked: () -> Unit,
    onSinaClicked: () -> Unit,
    onSaveClicked: () -> Unit
) {
    // When no view model is given, the `viewModel()` default supplies the one scoped to the
    // current owner.
    val showShareDialog = viewModel.uiState.showShareCardDialog

    // `setShouldShowToFalse` is given to both the sheet and the scaffold.
    bottomSheetDialog(
        showShareDialog.value,
        setShouldShowToFalse,
        canDismiss = true,
        edgeToEdgeEnabled = false
    ) {
        ProductCardShareDialogScaffold(
            onWechatClicked = onWechatClicked,
            onSinaClicked = onSinaClicked,
            onSaveClicked = onSaveClicked,
            setShouldShowToFalse = setShouldShowToFalse
        )
    }
}
