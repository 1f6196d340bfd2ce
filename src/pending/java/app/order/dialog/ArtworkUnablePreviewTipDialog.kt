/*
 * Shows a tip dialog for an order file that could not be previewed, and decides what its confirm
 * button does. The dialog is visible while viewModel.uiState.selectedFile holds a file, and
 * dismissing it clears that selection. On confirm, handlePreviewClick does one of three things: it
 * shows a toast, emits a save-path request through showPreviewEvent, or downloads the file with
 * openFileInPlayer. Meanwhile the LaunchedEffect feeds savePathChannel into a
 * PreviewFileCollector, so a save path picked for this same file starts openPreviewFile.
 */
package app.order.dialog

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import app.artwork3.PreviewArtFileFailDialog
import app.order.R
import app.util2.AppContext
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.product_order_detail.model.OrderDetail
import app.order.detail.OrderDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ArtworkUnablePreviewTipDialog(viewModel: OrderDetailViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Until the order detail has loaded, nothing is composed, including the effect and the dialog.
    val orderDetail = viewModel.orderDetailLiveData.observeAsState().value ?: return
    val file = viewModel.uiState.selectedFile.value
    // This state is rebuilt when the selected file changes, so any non-null selection reopens the
    // dialog and null hides it.
    val shouldShow = remember(file) { mutableStateOf(file != null) }
    val fileProgress = remember { viewModel.fileProgress }
    // Keyed on the selected file, so the collector is rebuilt with the current file whenever the
    // selection changes.
    LaunchedEffect(file) {
        viewModel.savePathChannel.collect(PreviewFileCollector(file, scope, viewModel, context))
    }
    PreviewArtFileFailDialog.showPreviewArtFileFailDialog(
        shouldShow = shouldShow,
        positiveCallback = { handlePreviewClick(file, viewModel, orderDetail, context, fileProgress, scope) },
        negativeCallback = { },
        dismissCallback = { clearPreviewError(viewModel) }
    )
}

private fun handlePreviewClick(
    file: OrderFile?,
    viewModel: OrderDetailViewModel,
    orderDetail: OrderDetail,
    context: Context,
    fileProgress: Map<String, Double>,
    scope: CoroutineScope
) {
    when {
        file == null -> {}
        // When the order does not allow file uploads, only image files get past this branch.
        !viewModel.canUploadFile(orderDetail) && !file.isImage() -> {
            Toast.makeText(context, AppContext.context.getString(R.string.toast_preview_not_allowed), Toast.LENGTH_LONG).show()
        }
        // A file with a progress entry other than 1.0, such as 0.4, is treated as still
        // transferring. A file with no entry moves on to the next check.
        fileProgress.containsKey(file.id) && fileProgress[file.id] != 1.0 -> {
            Toast.makeText(context, AppContext.context.getString(R.string.toast_preview_in_progress), Toast.LENGTH_LONG).show()
        }
        // A file that cannot be previewed asks for a save path; the resulting path comes back
        // through the collector.
        !file.isPreviewable() -> {
            scope.launch { showPreviewEvent(viewModel, file) }
        }
        else -> {
            scope.launch { openFileInPlayer(viewModel, context, file) }
        }
    }
}

private fun clearPreviewError(viewModel: OrderDetailViewModel) {
    // Clearing the selection also changes the remember key in the dialog, so it stays hidden
    // afterwards.
    viewModel.uiState.selectedFile.value = null
}
