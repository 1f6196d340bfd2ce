/*
 * Downloads the file to the save URI the user picked, with both taken from the PickedSavePath; the
 * context must be a CoreActivity or the cast fails.
 */
package app.order.dialog

import android.content.Context
import app.order.detail.OrderDetailViewModel
import coreui.CoreActivity

suspend fun openPreviewFile(viewModel: OrderDetailViewModel,
                            pickedSavePath: OrderDetailViewModel.PickedSavePath,
                            context: Context) {
    val file = pickedSavePath.orderFile
    val uri = pickedSavePath.saveUri
    viewModel.downloadOrderFile(file, uri, context as CoreActivity)
}
