/*
 * Shows a dialog saying an artwork file cannot be previewed and offers to download it. The dialog
 * is visible while viewModel.currentOrderFile holds a file. Cancelling clears that file. Download
 * goes through handlePreview, which refuses while the file is still downloading and otherwise
 * starts viewModel.downloadFile in this composable's coroutine scope.
 */
package productdelivery

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.artwork3.PreviewArtFileFailDialog
import app.order.file.OrderFileForAutoDelivery
import app.util2.AppContext
import coreui.CoreActivity
import delivery.AutoDeliverySettingViewModel
import deliveryres.DeliveryStrings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ArtworkUnablePreviewTipDialog(
    viewModel: AutoDeliverySettingViewModel = viewModel()
){

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val orderFile = viewModel.currentOrderFile.value
    // Keyed on the file, so choosing a different file creates fresh state and reopens the dialog
    // even after an earlier one was closed. A null file keeps it hidden.
    val showDialog = remember(orderFile) { mutableStateOf(orderFile != null) }
    // Not keyed, so the view model's map is captured once for the life of this composable.
    val progressMap = remember { viewModel.progressMap }

    PreviewArtFileFailDialog(
        shouldShow = showDialog,
        clickDownload = {
            handlePreview(
                orderFile = orderFile,
                progressMap = progressMap,
                context = context,
                coroutineScope = coroutineScope,
                viewModel = viewModel)

        },
        clickCanceled = { viewModel.currentOrderFile.value = null }
    )



}

/**
 * Does nothing when no file is selected.
 */
private fun handlePreview(
    orderFile: OrderFileForAutoDelivery?,
    progressMap: SnapshotStateMap<String, Double>,
    context: Context,
    coroutineScope: CoroutineScope,
    viewModel: AutoDeliverySettingViewModel
) {
    if(orderFile == null) return
    // A download of this file is still in progress
    if(progressMap.containsKey(orderFile.id) && progressMap[orderFile.id] != 1.0){
        Toast.makeText(context, AppContext.appContext.getString(DeliveryStrings.downloadingTip), Toast.LENGTH_LONG).show()
        return
    }
    // Reached when there is no progress entry or the entry is exactly 1.0, so a finished file can
    // be downloaded again. A value of 0.4 stops above with a toast.
    coroutineScope.launch {
        // The cast throws if the composable is not hosted in a CoreActivity. The launched job is
        // cancelled when the composable leaves composition.
        viewModel.downloadFile(context as CoreActivity, orderFile)
    }
}
