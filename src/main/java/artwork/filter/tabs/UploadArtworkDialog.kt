/*
 * Shows the alert dialogs for uploading artworks, all driven by state held in
 * UploadArtworkViewModel. Two dialogs read the view model's uploadState: a progress dialog while
 * running and a failure dialog offering retry. Two more read the state of the view model's
 * uploadRequest and are skipped entirely when that request or its state is null: a progress dialog
 * for large-image upload and a partial-failure dialog that resubmits only the files waiting to
 * retry. Button handlers are small private functions that forward to the view model or the
 * request.
 */
package artwork.filter.tabs

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.artworks.upload.OrderFilesUploadState
import app.artworks.upload.UploadArtworkViewModel
import app.dialog.basicAlertDialog

@Composable
fun UploadArtworkDialogBlock(uploadArtworkViewModel: UploadArtworkViewModel) {
    val context = LocalContext.current
    val uploadState = uploadArtworkViewModel.uploadState

    if (uploadState.running) {
        // The cancel button stays disabled until uploadState.finished is true, and pressing it
        // cancels through the view model.
        basicAlertDialog(
            message = stringResource(StringResources.uploadProgress, uploadState.progress),
            positiveButton = stringResource(StringResources.cancel),
            positiveButtonEnabled = uploadState.finished,
            onPositiveButtonClick = {
                retryLoadArtworks(uploadArtworkViewModel)
            },
        )
    }

    if (uploadState.visible) {
        // Retry calls retryUpload with the context, while the neutral button cancels the upload.
        basicAlertDialog(
            message = stringResource(StringResources.uploadFailedCount, uploadArtworkViewModel.selectedImages.size),
            positiveButton = stringResource(StringResources.retry),
            neutralButton = stringResource(StringResources.cancel),
            onPositiveButtonClick = {
                uploadArtworks(uploadArtworkViewModel, context)
            },
            onNeutralButtonClick = {
                retryLoadOrders(uploadArtworkViewModel)
            },
        )
    }

    // 上传大图中
    val uploadRequest = uploadArtworkViewModel.uploadRequest ?: return
    // Returning here also skips the partial-failure dialog below, since both dialogs read this
    // state.
    val state = uploadRequest.state ?: return
    val uploadingState = state.uploadingState.value
    if (uploadingState.shouldShown) {
        basicAlertDialog(
            message = stringResource(StringResources.uploadProgress, state.progress),
            positiveButton = stringResource(StringResources.cancel),
            positiveButtonEnabled = state.isUploading,
            onPositiveButtonClick = {
                cancelUpload(uploadArtworkViewModel)
            },
        )
    }

    val failedState = state.failedState
    // The message count is the size of the retry list, or an empty argument when that list is
    // null.
    if (failedState.shouldShown) {
        // 上传大图是否部分失败
        basicAlertDialog(
            message = stringResource(StringResources.uploadFailedCount, failedState.orderFilesWaitToRetry?.size ?: ""),
            positiveButton = stringResource(StringResources.retry),
            neutralButton = stringResource(StringResources.cancel),
            onPositiveButtonClick = {
                submitArtworks(failedState, uploadArtworkViewModel, context)
            },
            onNeutralButtonClick = {
                cancelSubmit(uploadArtworkViewModel)
            },
        )
    }
}

private fun retryLoadArtworks(uploadArtworkViewModel: UploadArtworkViewModel) {
    uploadArtworkViewModel.cancelUpload()
}

private fun uploadArtworks(
    uploadArtworkViewModel: UploadArtworkViewModel,
    context: Context,
) {
    uploadArtworkViewModel.retryUpload(context)
}

private fun retryLoadOrders(uploadArtworkViewModel: UploadArtworkViewModel) {
    uploadArtworkViewModel.cancelUpload()
}

private fun cancelUpload(uploadArtworkViewModel: UploadArtworkViewModel) {
    uploadArtworkViewModel.uploadRequest?.cancelUpload()
}

private fun submitArtworks(
    failedState: OrderFilesUploadState.UploadFailedDialogState,
    uploadArtworkViewModel: UploadArtworkViewModel,
    context: Context,
) {
    // Does nothing when there is no retry list or no upload request; otherwise restarts the
    // request with only the failed files, the watermark choice stored in the failed state and the
    // view model's all-success callback.
    val artworks = failedState.orderFilesWaitToRetry ?: return
    val uploadRequest = uploadArtworkViewModel.uploadRequest ?: return
    uploadRequest.startUploadDisallowConcurrency(context, artworks, failedState.isWatermarkSelected!!, uploadArtworkViewModel.onAllUploadSuccess)
}

private fun cancelSubmit(uploadArtworkViewModel: UploadArtworkViewModel) {
    uploadArtworkViewModel.uploadRequest?.cancelUpload()
}
