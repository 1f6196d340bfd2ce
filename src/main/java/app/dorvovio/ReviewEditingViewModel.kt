/*
 * Holds the editable reviews for each item in an order and submits them. loadLaunchArgs must run
 * first: it creates one ReviewItem per goods entry and stores the order id that onSubmitClicked
 * later reads. Submitting uploads every media selection that still has a local file, writing each
 * uploaded result back into its selection. Only if no upload fails are the reviews posted for the
 * order. A success result then goes out on events.
 */
package app.dorvovio

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.route.DorvoVioRoutes.GoodsSummary
import app.route.DorvoVioRoutes.ReviewEditArgs
import app.common.showToast
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.network.ApiResponse2
import app.network.FailureResult
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.physical_review.model.ReviewToUpload
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import evsavex.api.EvsaVexRepository
import app.review.resources.ReviewStrings
import upload.UploadParams

class ReviewEditingViewModel : ViewModel() {

    private var launchArgs: ReviewEditArgs? = null

    var selectedItem: ReviewItem? = null

    var items: List<ReviewItem> = emptyList()
        private set

    fun loadLaunchArgs(launchArgs: ReviewEditArgs) {
        this.launchArgs = launchArgs
        // Builds a fresh item list on every call, so any media, score or note entered before is
        // discarded.
        this.items = launchArgs.goodsList.map { ReviewItem(it) }
    }

    class ReviewItem(val goods: GoodsSummary) {

        val media = mutableStateListOf<MediaSelection>()

        val count = mutableIntStateOf(0)

        val note = mutableStateOf("")

    }

    companion object {

        /**
         * Uploads from this screen are public images in the physical review scene.
         */
        val category: UploadScene = UploadScene.PHYSICAL_REVIEW
        val config: UploadParams =
            UploadParams(isPrivate = false, isImage = true, scene = category)
    }

    class UiState {

        val submitting = mutableStateOf(false)

        val uploading = mutableStateOf(false)

    }

    val state = UiState()

    /**
     * With three buffered slots and DROP_OLDEST, emit never suspends; an event sent while nobody
     * is collecting can be lost once the buffer fills.
     */
    val events = MutableSharedFlow<CreateReviewResult>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    fun onSubmitClicked(context: Context) {
        state.uploading.value = true
        viewModelScope.launch {

            var firstError: String? = null

            // Uploads run in parallel in batches of ten; only the first error is kept.
            val allMedia = items.flatMap { it.media }
            // Each chunk's uploads are all awaited before the next chunk starts, so at most ten
            // run at once: 23 selections go as 10, 10, then 3.
            allMedia.chunked(10).forEach { chunk ->
                chunk.map { item ->
                    async {
                        // Selections without a local file are skipped, so those uploaded by an
                        // earlier submit are not sent again.
                        val srcMedia = item.localMedia ?: return@async null
                        try {
                            val uploaded = FileUploadUtil.uploadFile(
                                srcMedia,
                                config
                            )
                            item.localMedia = null
                            item.media = uploaded
                        } catch (e: UploadException) {
                            firstError = firstError ?: e.message
                        }
                    }
                }.awaitAll()
            }

            // Any upload error stops the submit before the post, while uploads that succeeded keep
            // their results.
            firstError?.let {
                showToast(context, it)
                state.uploading.value = false
                return@launch
            }

            // Throws if loadLaunchArgs was never called.
            val orderId = launchArgs!!.orderId
            val reviews = items.map { item ->
                ReviewToUpload(
                    goodsId = item.goods.id,
                    score = item.count.intValue,
                    content = item.note.value,
                    images = item.media.mapNotNull { it.media },
                )
            }

            when (val ret = EvsaVexRepository.postOrderEvaluate(orderId, reviews)) {
                is ApiResponse2 -> {
                    showToast(context, context.getString(ReviewStrings.SUBMIT_SUCCESS))
                    events.emit(CreateReviewResult.SuccessCreateReview(launchArgs!!.orderId))
                }

                is FailureResult -> showToast(context, ret.message)
            }

            state.uploading.value = false
        }
    }



}
