package artwork.filter.tabs

import com.netease.huajia.R

/** The artwork upload's texts (`UploadArtworkViewModel`, `OrderFilesUploadState`): the toasts when every image is in. */
object StringResources {
    val uploadCompleted = R.string.artwork_upload_completed
    val upload_success = R.string.artwork_upload_success

    // The upload dialogs (`UploadArtworkDialogBlock`): the progress, the failed count, their buttons.
    val uploadProgress = R.string.artwork_upload_progress
    val uploadFailedCount = R.string.artwork_upload_failed_count
    val retry = R.string.artwork_upload_retry
    val cancel = R.string.cancel
}
