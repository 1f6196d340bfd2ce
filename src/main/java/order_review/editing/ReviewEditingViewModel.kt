/*
 * Backs the screen for writing or editing an order review, holding its Compose state and sending
 * one-off UI events through a shared flow. Call initialize first: it stores the launch arguments
 * and seeds the rating, images and text from an existing review when there is one. loadConfig
 * fills the editing config or an error state. submitReview checks the content, then downloads,
 * optionally watermarks and re-uploads every image in parallel. It then either modifies the
 * existing review or submits a new one, depending on whether the review has an id.
 */
package order_review.editing

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codec.BinaryCodec
import app.download2.ProgressListener
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.loadable.LoadState
import app.media2.LocalMedia
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.network.AlertResult
import app.network.OkResponse
import app.order.review2.OrderReviewRepository
import app.route.OrderReviewNavigator
import app.storage2.CacheDirectory
import app.text2.filterInput
import app.util2.AppContext
import app.watermark2.WatermarkHelper
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.order_review.model.ReviewEditingQuicklyTag
import common.CommonStrings
import coreui.CoreActivity
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import ordertype.TargetType
import reviewres.ReviewStrings

class ReviewEditingViewModel : ViewModel() {
    /**
     * Late-initialized, so hasReviewId and submitReview throw if they are called before
     * initialize.
     */
    lateinit var launchArgs: OrderReviewNavigator.ReviewEditingArgs
        private set

    val state by mutableStateOf(ReviewEditingUIState())
    /**
     * Emits never suspend: with more than 3 events waiting for a slow collector, the oldest is
     * dropped. With no collector, emitted events are lost because there is no replay.
     */
    val eventChannel =
        MutableSharedFlow<OrderReviewDetailEvent>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private fun setLoading(shouldShow: Boolean) {
        state.showLoadingDialog.value = shouldShow
    }

    private suspend fun emitToast(msg: String) {
        eventChannel.emit(OrderReviewDetailEvent.SendToast(msg))
    }

    /**
     * Appends the tag's description with the cursor at the end, but skips the append when the text
     * already holds the tag's match string, so tapping a tag twice adds it once.
     */
    fun appendJalleVik(tag: ReviewEditingQuicklyTag) {
        val currentText = state.reviewContentTextField.value
        if (currentText.text.contains(tag.contentToMatchDescription)) {
            return // 避免重复添加
        }
        val appendedText = currentText.text + tag.description
        // Passed through clampText, so an append past the length cap is limited the same way typed
        // input is.
        state.reviewContentTextField.value = clampText(currentText, TextFieldValue(text = appendedText, selection = TextRange(appendedText.length)))
    }

    /**
     * Applies the review text limits through filterInput: at most 1000 characters, multi-line with
     * no line cap, and no custom filter.
     */
    fun clampText(originalValue: TextFieldValue, newValue: TextFieldValue): TextFieldValue {
        return newValue.filterInput(
            originalValue = originalValue,
            singleLine = false,
            maxLength = 1000,
            maxLines = Int.MAX_VALUE,
            enforceTruncateInputValueIfHasExceeded = false,
            inputFilter = null,
        )
    }

    /**
     * With 4 images already chosen, this returns 5; it can go below zero if more than 9 images are
     * in the list.
     */
    fun remainingSlots(): Int {
        return 9 - state.reviewImages.size
    }

    /**
     * False when there is no existing review or its id is null or empty; this decides between
     * modifying and creating on submit.
     */
    fun hasReviewId() = !launchArgs.review?.id.isNullOrEmpty()

    suspend fun loadConfig() {
        when (val it = OrderReviewRepository.getReviewEditingConfig()) {
            is AlertResult -> {
                state.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                state.loadableErrMsg.value = it.message
            }

            is OkResponse -> {
                // Throws if an OK response carries null data, so the loaded state is never set
                // without a config.
                state.editingConfig.value = it.data!!
                state.loadableState.value = LoadState.LOADED
            }
        }
    }

    /**
     * Only emits an event asking the UI to open the image viewer at the given index.
     */
    suspend fun requestScrollTo(startIndex: Int) {
        eventChannel.emit(OrderReviewDetailEvent.RouteToImageViewerEditingUI(startIndex))
    }

    /**
     * Only emits a dismiss-dialog event; the reload itself is left to whoever collects it.
     */
    suspend fun requestReload() {
        eventChannel.emit(OrderReviewDetailEvent.DismissDialog)
    }

    fun initialize(launchArgs: OrderReviewNavigator.ReviewEditingArgs) {
        this.launchArgs = launchArgs
        val existing = launchArgs.review
        if (existing == null) {
            // With no existing review, the rating is preset only when the arguments supply one,
            // and images and text keep their defaults.
            if (launchArgs.initRateToCreateReview != null) {
                state.reviewRate.value = launchArgs.initRateToCreateReview!!
            }
            return
        }
        state.reviewRate.value = existing.score
        // Cleared first so a second initialize does not duplicate images; a review with null
        // images leaves the list empty.
        state.reviewImages.clear()
        state.reviewImages.addAll(existing.images?.map {
            MediaSelection(media = it)
        } ?: emptyList())
        // Puts the cursor after the last character; null content becomes an empty field with the
        // cursor at 0.
        state.reviewContentTextField.value = TextFieldValue(
            text = existing.content ?: "",
            selection = TextRange(existing.content?.length ?: 0),
        )
    }

    /**
     * Does nothing without an activity, since the activity is needed for the watermark and for
     * strings.
     */
    fun submitReview(activity: CoreActivity?) {
        if (activity == null) return
        setLoading(true)

        viewModelScope.launch {
            // Low ratings need text: a rating of 3 with only spaces is rejected, while a rating of
            // 4 with empty text passes.
            if (state.reviewRate.value <= 3 && state.reviewContentTextField.value.text.isBlank()) {
                AppContext.getAppContext().getString(ReviewStrings.lowRateContentRequired).let { emitToast(it) }
                setLoading(false)
                return@launch
            }
            // 步骤：遍历图片，下载水印图按需-图按需，然后上传
            try {
                // One async task per image, all run in parallel. Entries without a network media
                // are skipped.
                state.reviewImages.map {
                    async {
                        val net = it.media ?: return@async null
                        try {
                            val downloadUrl = ImageUrlBuilder.buildUrlWithWatermark(
                                originalUrl = net.url,
                                originalWidth = net.imageWidth,
                                originalHeight = net.imageHeight,
                                0.25f,
                                4.0f,
                                1.0f,
                                targetWidth = 1440,
                                loadingScene = LoadingScene.REVIEW_ARTWORK,
                                isInComposePreviewMode = false,
                                force800 = false,
                                replaceWatermark = null,
                            )
                            // Each download goes to a random file name in the shared cache dir, so
                            // parallel tasks do not overwrite each other.
                            val cacheImgToPrepare =
                                provideSharedState().download(
                                    downloadUrl,
                                    imageCacheDir.resolve(BinaryCodec.randomHexString(8)),
                                    object : ProgressListener {
                                        override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) {
                                        }
                                    },
                                )
                            // The watermarked file replaces the downloaded one only when the user
                            // chose a watermark; null counts as not chosen.
                            val tobeUploadImg = if (it.isWatermarkSelected == true) {
                                File(WatermarkHelper.watermarkImageFile(activity, cacheImgToPrepare.absolutePath, null))
                            } else {
                                cacheImgToPrepare
                            }
                            // The file is staged as local media so the upload reads it. It is
                            // cleared after success, leaving only the new uploaded media.
                            it.localMedia = LocalMedia(
                                filePath = tobeUploadImg.path,
                                name = tobeUploadImg.name,
                                size = tobeUploadImg.length(),
                                fileType = net.mediaTypeLenient,
                            )
                            val localMedia = it.localMedia ?: return@async null
                            val uploadedImg = FileUploadUtil.uploadFileInternal(
                                localMedia = localMedia,
                                isPrivate = false,
                                isImage = true,
                                scene = UploadScene.REVIEW,
                            ) // 上传图片对应Media不为null
                            it.media = uploadedImg
                            it.localMedia = null
                        } catch (e: UploadException) {
                            e.printStackTrace()
                            // Upload and download errors become a CancellationException carrying
                            // the toast text. awaitAll rethrows it to the outer catch, which ends
                            // the submit.
                            throw CancellationException(e.message)
                        } catch (e: DownloadException) {
                            e.printStackTrace()
                            throw CancellationException(activity.getString(CommonStrings.downloadFailed))
                        }
                    }
                }.awaitAll()
            } catch (e: CancellationException) {
                // On any image failure, every cached download is deleted, the message is shown if
                // there is one, and loading stops without calling the server.
                imageCacheDir.deleteRecursively()
                e.message?.let {
                    emitToast(it)
                }
                setLoading(false)
                return@launch
            }

            val finalRate = state.reviewRate.value
            val finalContent = state.reviewContentTextField.value.text
            // Read only after all uploads finish, so it holds the re-uploaded media. Entries that
            // still lack media are dropped.
            val finalImages = state.reviewImages.mapNotNull { it.media }
            // An existing review is modified and its orderType is passed along. On success a toast
            // is shown and the screen asks to go back; on failure only the server message is
            // shown.
            if (hasReviewId()) {
                when (val it = OrderReviewRepository.modifyEvaluation(
                    reviewId = launchArgs.review!!.id,
                    orderType = launchArgs.orderType,
                    score = finalRate,
                    content = finalContent,
                    images = finalImages,
                )) {
                    is OkResponse -> {
                        activity.getString(ReviewStrings.reviewModified).let { emitToast(it) }
                        eventChannel.emit(OrderReviewDetailEvent.ReturnToPrevious)
                    }

                    is AlertResult -> {
                        emitToast(it.message)
                    }
                }
                setLoading(false)
                return@launch
            }
            // For a new review, the order type picks the endpoint: PROJECT uses the plain submit
            // and PRODUCT also sends ovs.
            when (val it = when (launchArgs.orderType) {
                TargetType.PROJECT -> OrderReviewRepository.submitEvaluation(
                    orderId = launchArgs.orderId,
                    score = finalRate,
                    content = finalContent,
                    images = finalImages,
                )

                TargetType.PRODUCT -> OrderReviewRepository.submitEvaluationForRegion(
                    ovs = launchArgs.ovs,
                    orderId = launchArgs.orderId,
                    score = finalRate,
                    content = finalContent,
                    images = finalImages,
                )
            }) {
                is AlertResult -> {
                    emitToast(it.message)
                }

                is OkResponse -> {
                    AppContext.getAppContext().getString(ReviewStrings.reviewSubmitted).let { emitToast(it) }
                    eventChannel.emit(OrderReviewDetailEvent.ReturnToPrevious)
                }
            }
            // Reached after either server outcome, so the loading dialog never stays up after a
            // reply.
            setLoading(false)
        }
    }

    companion object {
        /**
         * Held in the companion, so one cache dir is shared by all instances and resolved once per
         * process.
         */
        val imageCacheDir = CacheDirectory.REVIEW_IMAGE_CACHE.ensureDir()
    }
}
