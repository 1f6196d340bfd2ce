/*
 * Turns selected order files into artworks. Starting an upload fills the dialog state and launches
 * a coroutine that hands transform parameters to ImageTransformPollingState, whose callback feeds
 * per-image conversion status into updatedAndUploadArtworks. That callback advances progress and
 * waits until every image has finished converting. It then batch-adds the converted URLs and
 * either opens the retry dialog for failed files or shows a toast and calls onAllUploadSuccess.
 * All UI-facing values live in the Compose-backed UploadStateHolder, which cancelUpload and
 * startUploadDisallowConcurrency reset.
 */
package app.artworks.upload

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.network.AlertResult
import app.network.OkResponse
import app.artwork.upload.BatchAddArtworksApi
import app.collection.type.ListEntryType
import app.common.showToast
import app.media2.WatermarkMode
import app.order.file.toTransformSource
import artwork.filter.tabs.StringResources
import com.netease.huajia.artworks_base_ui.model.UploadArtworkPayload
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.media_manager.model.ImageConversion
import com.netease.huajia.media_manager.model.ImageTransformApiParams
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import media.download.ImageTransformPollingState

/**
 * The constructor's onAllUploadSuccess is only a default: each startUploadDisallowConcurrency call
 * replaces it with the callback passed there.
 */
class OrderFilesUploadState(
    private val scope: CoroutineScope,
    private var huaJiaActivityCode: String?,
    private var uploadArtworkType: ListEntryType,
    private var onAllUploadSuccess: suspend (List<Artwork>) -> Unit = {}
) {
    private var uploadJob: Job? = null
    private suspend fun updatedAndUploadArtworks(images: List<ImageConversion>) : Boolean {
        // The extra step stands for the batch API call, so progress cannot reach 100 until the
        // artworks are actually added.
        val totalCount = images.size + 1 // 总共图片数量 + uploadArtworks 接口
        // This counts every image whose conversion has ended, whether it succeeded or failed.
        val successCount = images.filter { it.newImage.converting == false }.size // 成功和失败图片数量和
        // For example, 4 images with 2 finished give totalCount 5 and progress 40.
        updateProgress(totalCount, successCount)
        val uploadingDialogState = state.uploadingState.value

        // 本次上传所用到的artworks
        val targetArtworks = uploadingDialogState.artworks
        // 处理转码失败的图片
        val artworksWaitToRetry = mutableListOf<OrderFileWithOrderInfo>()
        targetArtworks.forEach {
            // Results are matched to order files through originalFileId; a file with no matching
            // result is never queued for retry.
            val targetArtworkUpdatedState = images.firstOrNull { cur ->
                cur.originalFileId == it.id
            }
            if (targetArtworkUpdatedState?.newImage?.convertFailed == true) {
                artworksWaitToRetry.add(it)
            }
        }

        // While any image is still converting, nothing is uploaded. For example, 3 images with 1
        // failed and 2 converting give 1 == 4 - 1, which is false.
        if (successCount != images.size) {
            return artworksWaitToRetry.size == (totalCount - successCount)
        }
        state.isUploading = false
        // If cancelUpload already cleared the dialog state, the context or watermark choice is
        // null, so the method returns false without uploading.
        val context = uploadingDialogState.context ?: return false
        // A single watermark id is derived from the checkbox and sent once per uploaded URL.
        val watermarkId = uploadingDialogState.isWatermarkSelected?.let {
            if (it) WatermarkMode.FULL_SCREEN_WATERMARK.id else WatermarkMode.NO_WATERMARK.id
        } ?: return false
        val resultArtworks: MutableList<Artwork> = mutableListOf()
        // 成功更新画品
        val imagesToUpload = images.filter {
            it.newImage.convertStatus == Media.ConvertStatus.CONVERT_SUCCESS
        }
        if (imagesToUpload.isNotEmpty()) {
            // batchAddArtworks
            val resp = BatchAddArtworksApi.batchAddArtworks(
                imagesToUpload.map { it.newImage.url },
                imagesToUpload.map { watermarkId },
                uploadArtworkType,
                huaJiaActivityCode
            )
            when (resp) {
                is OkResponse -> {
                    resp.data?.let { res ->
                        resultArtworks.addAll(res.artworks ?: listOf())
                    }
                }
                is AlertResult -> {
                    // An alert response puts every file of this upload into the retry list,
                    // including files that converted successfully.
                    artworksWaitToRetry.clear()
                    artworksWaitToRetry.addAll(targetArtworks)
                }
            }
        }

        // Any failed file routes to the retry dialog, which keeps the watermark choice so a retry
        // can reuse it; the success toast and callback are skipped.
        if (artworksWaitToRetry.isNotEmpty()) {
            // 执行失败重试策略
            state.failedState = UploadFailedDialogState(
                shouldShown = true,
                isWatermarkSelected = uploadingDialogState.isWatermarkSelected,
                orderFilesWaitToRetry = artworksWaitToRetry
            )
            clearUploadingState(state.uploadingState)
            return artworksWaitToRetry.size == (totalCount - successCount)
        }


        updateProgress(totalCount, totalCount)
        // The pause lets the completed progress show before the toast and the success callback.
        delay(300)
        context.showToast(context.getString(StringResources.upload_success))
        onAllUploadSuccess(resultArtworks)
        clearUploadingState(state.uploadingState)
        return artworksWaitToRetry.size == (totalCount - successCount)
    }

    private fun clearUploadingState(uploadingState: MutableState<UploadingDialogState>) {
        uploadingState.value = UploadingDialogState(
            context = null,
            shouldShown = false,
            isWatermarkSelected = null,
            artworks = listOf()
        )
    }

    val imageTransformPollingState = ImageTransformPollingState(scope) { images -> updatedAndUploadArtworks(images) }

    private fun updateProgress(totalCount: Int, successCount: Int) {
        // Integer percent, rounded: 1 of 3 gives 33.
        state.progress = (successCount.toFloat() * 100 / totalCount).roundToInt()
    }


    fun cancelUpload() {
        // This cancels only the coroutine launched by startUploadDisallowConcurrency, then resets
        // every dialog and progress value to its idle state.
        uploadJob?.cancel()
        clearUploadingState(state.uploadingState)
        state.progress = 0
        state.isUploading = false
        state.failedState = UploadFailedDialogState(shouldShown = false, isWatermarkSelected = null, orderFilesWaitToRetry = null)
    }

    fun startUploadDisallowConcurrency(context: Context, artworks: List<OrderFileWithOrderInfo>, isWatermarkSelected: Boolean, onAllUploadSuccess: suspend (List<Artwork>) -> Unit) {

        // An empty selection returns here and leaves all state untouched.
        if (artworks.isEmpty()) {
            return
        }
        this.huaJiaActivityCode = this.huaJiaActivityCode
        this.uploadArtworkType = this.uploadArtworkType
        this.onAllUploadSuccess = onAllUploadSuccess
        state.failedState = UploadFailedDialogState(shouldShown = false, isWatermarkSelected = null, orderFilesWaitToRetry = null)
        state.progress = 0
        state.uploadingState.value = UploadingDialogState(
            context = context,
            shouldShown = true,
            isWatermarkSelected = isWatermarkSelected,
            artworks = artworks
        )
        state.isUploading = true
        // The total includes the extra batch step, so progress starts at 0 of artworks.size + 1.
        updateProgress(artworks.size + 1, 0)
        // The previous uploadJob reference is overwritten here, so cancelUpload can reach only the
        // newest launched job.
        uploadJob = scope.launch{
            val params = artworks.map {
                ImageTransformApiParams(
                    source = it.toTransformSource(),
                    addWatermark = isWatermarkSelected,
                    id = it.id
                )
            }
            imageTransformPollingState.startTransformImage(context, params)
        }
    }


    // The context is held so the finishing callback can show a toast; it is set to null when the
    // state is cleared.
    data class UploadingDialogState(val context: Context?, val shouldShown: Boolean, val isWatermarkSelected: Boolean?, val artworks: List<OrderFileWithOrderInfo>)

    // orderFilesWaitToRetry stays null whenever the dialog is hidden.
    data class UploadFailedDialogState(val shouldShown: Boolean, val isWatermarkSelected: Boolean?, val orderFilesWaitToRetry: List<OrderFileWithOrderInfo>?)

    class UploadStateHolder {
        /**
         * This is kept as a raw MutableState, not a delegate, so clearUploadingState can receive
         * it as a parameter.
         */
        val uploadingState = mutableStateOf(UploadingDialogState(null, false, null, emptyList()))
        var progress by mutableIntStateOf(0)
        var isUploading by mutableStateOf(false)
        var failedState by mutableStateOf(UploadFailedDialogState(
            shouldShown = false,
            isWatermarkSelected = null,
            orderFilesWaitToRetry = null
        ))
    }

    val state = UploadStateHolder()
}
