/*
 * Asks for confirmation before deleting an order artwork, with the view model's selectedFile
 * acting as both the target and the visibility switch. Confirming passes that file to
 * deleteOrderFile; dismissing sets the selection back to null, which hides the dialog on the next
 * recomposition.
 */
package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import app.order.detail.OrderDetailViewModel
import com.netease.huajia.orders_base.model.OrderFile
import common.CommonStrings
import orderdetail2.FooterBinding

@Composable
fun DeleteArtworkConfirmDialog(viewModel: OrderDetailViewModel) {
    val file = viewModel.getUiState().selectedFile.value
    // The dialog is shown while a file is selected for deletion
    val showState = remember(file) { mutableStateOf(file != null) }
    DeleteArtworkConfirmDialog(
        showState = showState,
        onConfirm = { deleteArtwork(file, viewModel) },
        onDismiss = { clearSelectedFile(viewModel) }
    )
}

@Composable
private fun DeleteArtworkConfirmDialog(
    showState: MutableState<Boolean>,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit = {}
) {
    baseAlertDialog(
        showState = showState,
        title = stringResource(FooterBinding.deleteArtworkTitle),
        text = AnnotatedString(stringResource(FooterBinding.deleteArtworkMessage)),
        confirmText = stringResource(FooterBinding.deleteArtworkConfirm),
        onConfirm = onConfirm,
        cancelText = stringResource(CommonStrings.cancel),
        onCancel = {},
        onDismiss = onDismiss
    )
}

private fun deleteArtwork(file: OrderFile?, viewModel: OrderDetailViewModel) {
    // This is the file captured at composition; null means nothing was selected, so nothing is
    // deleted.
    file ?: return
    viewModel.deleteOrderFile(file)
}

private fun clearSelectedFile(viewModel: OrderDetailViewModel) {
    viewModel.getUiState().selectedFile.value = null
}
