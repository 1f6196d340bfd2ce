/*
 * Shows a dialog for an order file that can't be previewed, offering to download it instead. The
 * selected file is read from OrderFilesViewModel: a non-null selection opens the dialog, and
 * cancel clears the selection. Download shows a toast if that file is still downloading, or
 * otherwise emits a PickingSavePathEvent on the view model's event stream.
 */
package app.artworks.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.artwork.viewer.OrderFilesViewModel
import app.common.showToast
import app.artwork3.PreviewArtFileFailDialog
import kotlinx.coroutines.launch

@Composable
fun ArtworkUnablePreviewTipDialog(viewModel: OrderFilesViewModel) {
    val coroutineScope = androidx.compose.runtime.rememberCoroutineScope()
    val context = LocalContext.current
    val selectedFile = viewModel.selectedFileState.value
    // Keyed on selectedFile, so each new selection resets visibility: any file means shown, null
    // means hidden.
    val showUnablePreviewArtFileDialog = remember(selectedFile) { mutableStateOf(selectedFile != null) }
    val downloadProgress = remember { viewModel.downloadProgress }
    PreviewArtFileFailDialog(shouldShow = showUnablePreviewArtFileDialog, clickDownload = {
        if (selectedFile != null) {
            // Any progress entry other than exactly 1.0 counts as still downloading. For example,
            // 0.4 shows the toast, while 1.0 or no entry emits the event.
            if (downloadProgress.containsKey(selectedFile.id) && downloadProgress[selectedFile.id] != 1.0) {
                showToast(context, "努力下载ing")
            } else {
                // emit is a suspend call and the click handler is not, so it runs in a coroutine
                // launched from the composition's scope.
                coroutineScope.launch {
                    viewModel.events.emit(
                        OrderFilesViewModel.OrderFilesEvent.PickingSavePathEvent(
                            selectedFile
                        )
                    )
                }
            }
        }
    }, clickExtra = {
    }, clickCanceled = {
        viewModel.selectedFileState.value = null
    })
}
