/*
 * Runs a batch artwork upload for a Compose screen and exposes its progress through UploadState,
 * which the UI observes. startUpload saves the request settings and uploads each image's local
 * file at the same time. It then registers every uploaded media URL in one batch call. Images that
 * still hold a local file afterwards stay in selectedImages, so retryUpload resends only those
 * with the saved type, activity code and callback. cancelUpload stops the job and resets the
 * state. Artworks returned by the batch call are collected across retries and passed to the
 * success callback once no image remains.
 */
package app.artworks.upload

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artwork.upload.BatchAddArtworksApi
import app.codec.BinaryCodec
import app.collection.type.ListEntryType
import app.common.showToast
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.network.AlertResult
import app.network.OkResponse
import app.reporting.EventReporter
import app.reporting.TrackingEvent.FufEventId
import app.watermark.PickImageWatermarkSettings
import artwork.filter.tabs.StringResources
import com.netease.huajia.artworks_base_ui.model.UploadArtworkPayload
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.media_manager.network.UploadException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import upload.UploadParams
import kotlin.math.roundToInt

class UploadArtworkViewModel : ViewModel() {

    companion object {
        /**
         * Every file upload uses these parameters: not private, not flagged as an image, undefined
         * scene.
         */
        private val defaultOptions = UploadParams(
            isPrivate = false,
            isImage = false,
            scene = UploadScene.UNDEFINED,
        )
    }

    private var uploadJob: Job? = null
    /**
     * Set only by startUpload, so calling retryUpload before any startUpload throws an
     * uninitialized-property error.
     */
    private lateinit var uploadArtworkType: ListEntryType
    private var huaJiaActivityCode: String? = null
    var onAllUploadSuccess: suspend (List<Artwork>) -> Unit = {}
        private set
    /**
     * Not cleared when isContinueUpload is true, so the callback receives artworks from every
     * attempt of the batch.
     */
    private val uploadedArtworks = mutableListOf<Artwork>()

    /**
     * After a run, this holds only the images whose batch did not finish; an empty list means
     * everything was added.
     */
    var selectedImages by mutableStateOf<List<MediaSelection>>(listOf())
    val uploadState = UploadState()

    var uploadRequest by mutableStateOf<OrderFilesUploadState?>(null)

    /**
     * Cancelling the job also cancels its child uploads, and the flags reset so the progress UI
     * hides, but uploadedArtworks is kept.
     */
    fun cancelUpload() {
        uploadJob?.cancel()
        selectedImages = emptyList()
        uploadState.running = false
        uploadState.progress = 0
        uploadState.visible = false
    }

    fun retryUpload(context: Context) {
        // Retries reuse the saved settings, leave the watermark preference alone and keep the
        // artworks collected so far.
        val list = selectedImages.toList()
        startUpload(
            context = context,
            images = list,
            uploadArtworkType = uploadArtworkType,
            updateWatermarkPreference = false,
            isContinueUpload = true,
            huaJiaActivityCode = huaJiaActivityCode,
            onAllUploadSuccess = onAllUploadSuccess,
        )
    }

    fun createUploadRequest(
        uploadArtworkType: ListEntryType,
        huaJiaActivityCode: String?,
    ) {
        uploadRequest = OrderFilesUploadState(
            scope = viewModelScope,
            uploadArtworkType = uploadArtworkType,
            huaJiaActivityCode = huaJiaActivityCode,
        )
    }

    private fun updateProgress(
        totalCount: Int,
        successCount: Int,
    ) {
        // With 3 images, totalCount is 4, and 2 successes give round(200 / 4) = 50.
        uploadState.progress = (successCount.toFloat() * 100 / totalCount).roundToInt()
    }

    /**
     * finished is true while file uploads are in flight and false once they have all settled;
     * visible marks a run that left images behind.
     */
    class UploadState {
        var running by mutableStateOf(false)
        var progress by mutableIntStateOf(0)
        var finished by mutableStateOf(false)
        var visible by mutableStateOf(false)
    }

    fun startUpload(
        context: Context,
        images: List<MediaSelection>,
        uploadArtworkType: ListEntryType,
        updateWatermarkPreference: Boolean,
        isContinueUpload: Boolean = false,
        huaJiaActivityCode: String? = null,
        onAllUploadSuccess: suspend (List<Artwork>) -> Unit,
    ) {
        // An empty list returns before any state or job changes.
        if (images.isEmpty()) return

        if (updateWatermarkPreference) {
            // Only the first image's watermark choice is stored as the preference.
            images.firstOrNull()?.isWatermarkSelected?.let {
                PickImageWatermarkSettings.uploadWorkPickImageWatermark = it
            }
        }

        if (!isContinueUpload) {
            uploadedArtworks.clear()
        }
        this.uploadArtworkType = uploadArtworkType
        this.huaJiaActivityCode = huaJiaActivityCode
        this.onAllUploadSuccess = onAllUploadSuccess
        selectedImages = images
        uploadState.visible = false
        uploadState.progress = 0
        uploadState.running = true
        uploadState.finished = true
        // One step beyond the images, completed only once everything is done
        val totalCount = images.size + 1
        // Images that already carry media from an earlier attempt count as done, e.g. 1 of 3 gives
        // round(100 / 4) = 25.
        var successCount = images.count { it.media != null }
        updateProgress(totalCount, successCount)
        uploadJob = viewModelScope.launch {
            // One id shared by every failure report of this run, so they can be grouped.
            val batchId = BinaryCodec.randomHexString(binaryStrength = 16)
            // Each image with a local file uploads in its own async child of the job, and awaitAll
            // waits for all of them.
            images.filter { it.localMedia != null }.map { image ->
                async {
                    val localMedia = image.localMedia!!
                    val media = try {
                        FileUploadUtil.uploadFile(
                            localMedia = localMedia,
                            uploadParams = defaultOptions,
                        )
                    } catch (e: UploadException) {
                        e.printStackTrace()
                        EventReporter.reportLogFileUploadFailure(
                            event = FufEventId.MY_ARTWORK,
                            batchId = batchId,
                            orderId = null,
                            fileMimeType = localMedia.fileType?.mimeType,
                            fileSize = localMedia.size,
                            fileName = localMedia.name,
                            path = localMedia.filePath,
                            errorName = e.name,
                            cause = e,
                            fpErrorInfo = e.fpErrorInfo,
                            message = e.message,
                            responseBody = e.responseBody,
                            headers = e.headers,
                        )
                        null
                    }
                    if (media != null) {
                        image.media = media
                        // Clearing localMedia marks the image as uploaded, so it drops out of
                        // selectedImages and is not uploaded again.
                        image.localMedia = null
                        successCount++
                        updateProgress(totalCount, successCount)
                    }
                }
            }.awaitAll()
            uploadState.finished = false

            // This includes media from earlier attempts whose batch call failed, so their URLs are
            // sent again.
            images.filter { it.media != null }.also { mediaList ->
                if (mediaList.isNotEmpty()) {
                    val result = BatchAddArtworksApi.batchAddArtworks(
                        mediaList.map { it.media!!.url },
                        mediaList.map { it.watermarkMode.id },
                        uploadArtworkType,
                        huaJiaActivityCode,
                    )
                    when (result) {
                        is OkResponse -> {
                            // On success, only images whose file failed to upload are kept for a
                            // retry.
                            selectedImages = images.filter { it.localMedia != null }
                            uploadedArtworks.addAll((result.data as UploadArtworkPayload?)?.artworks ?: listOf())
                        }

                        is AlertResult -> {
                            // On an alert, selectedImages is unchanged, so every image stays for a
                            // retry.
                            showToast(context, result.message)
                        }
                    }
                }
            }

            // Any remaining image shows the retry state, and progress stays partial.
            if (selectedImages.isNotEmpty()) {
                uploadState.visible = true
                uploadState.running = false
            } else {
                // The extra step completes only here, bringing progress to 100; the 300 ms pause
                // lets the full bar show before the toast and callback.
                updateProgress(totalCount, totalCount)
                delay(300L)
                showToast(context, context.getString(StringResources.uploadCompleted))
                uploadState.running = false
                // The callback receives the collected list itself, which the next fresh
                // startUpload clears.
                onAllUploadSuccess(uploadedArtworks)
            }
        }
    }

}
