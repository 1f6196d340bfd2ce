/*
 * Holds a report form's evidence images, uploads them, and sends reports about users, works,
 * collections, commissions, posts, projects, products, comments and more. The screen fills
 * evidenceItems, then calls uploadFile, whose returned URLs suit the imageUrls parameter of the
 * report methods. Each report method returns a new LiveData that the caller must observe. Some
 * methods call ArtistApiHolder directly and turn ApiException into an error Resource. Others pass
 * a ReportRepository call to loadData and return its LiveData.
 */
package report

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.api.ApiException
import com.netease.huajia.api.ArtistApiHolder
import com.netease.huajia.core.model.Empty
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.model.ReportReason
import kotlinx.coroutines.launch
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.media.picker.AppMediaPicker
import resource.Resource
import app.route.ReportNavigator
import media.download.FileUploadUtil
import viewmodel.ext.loadDataCompat as loadData

/**
 * Every request runs in viewModelScope, so it is cancelled when the ViewModel is cleared. The only
 * state kept between calls is the evidence list.
 */
class ReportViewModel : ViewModel() {

    /**
     * This list is shared with the screen and changed in place by uploadFile, so each entry goes
     * from local media to an uploaded media resource only once.
     */
    val evidenceItems = mutableListOf<MediaSelection>()

    /**
     * 上传图片
     */
    @Throws(UploadException::class)
    suspend fun uploadFile(): List<String> {
        // The list keeps the order of evidenceItems, but only entries uploaded in this call are
        // added.
        val evidenceUrlList = mutableListOf<String>()
        evidenceItems.forEach {
            val mediaSelection = it
            val localMedia = mediaSelection.localMedia
            // Entries with no localMedia are skipped and add no URL. For example, if items 1 and 3
            // are local and item 2 is not, the result holds two URLs, from items 1 then 3.
            if (localMedia != null) {
                // Compression depends on whether the user chose the original image. The returned
                // object, not the raw file, is what gets uploaded.
                val compressedLocalMedia =
                    AppMediaPicker.compressLocalMediaIfNeed(
                        localMedia,
                        mediaSelection.isOriginSelected,
                    )
                // Any failure here is thrown out of uploadFile. Entries before the failing one
                // have already been switched to their uploaded media, so a retry uploads only the
                // rest.
                val mediaResource =
                    FileUploadUtil.uploadFileInternal(
                        compressedLocalMedia,
                        isPrivate = false,
                        isImage = true,
                        scene = UploadScene.REPORT_EVIDENCE,
                    )
                // Clearing localMedia after a successful upload is what stops a later call from
                // uploading the same image again.
                mediaSelection.localMedia = null
                mediaSelection.media = mediaResource
                evidenceUrlList += mediaResource.url
            }
        }
        return evidenceUrlList
    }

    /**
     * 获取举报原因列表
     */
    fun getReportReasons(
        context: Context,
        reportTargetType: ReportNavigator.ReportTargetType,
    ): MutableLiveData<Resource<List<ReportReason>>> {
        // Loading is set at once, before the coroutine starts, so an observer sees loading first.
        // Each call makes its own LiveData, and earlier ones get no further updates.
        return MutableLiveData<Resource<List<ReportReason>>>().apply {
            value = Resource.loading()
            // viewModelScope runs on the main dispatcher, which is why value can be set directly
            // rather than through postValue.
            viewModelScope.launch {
                try {
                    val reportResponse = ArtistApiHolder.api.getReportReasons(reportTargetType.id).await()
                    // If the response has no data, or data has no reasons, this is still success,
                    // with a null list.
                    value = Resource.success(reportResponse.data?.reasons)
                } catch (e: ApiException) {
                    // Only ApiException is turned into an error state here. Other exceptions are
                    // not caught in this block.
                    value = Resource.error(e.message)
                }
            }
        }
    }

    /**
     * 举报用户
     */
    fun reportUser(
        userId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>,
    ): MutableLiveData<Resource<String?>> {
        // The returned LiveData goes from loading to success or error, which gives the caller one
        // final result per call.
        return MutableLiveData<Resource<String?>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                try {
                    val response = ArtistApiHolder.api
                        .reportUser(
                            userId,
                            reason,
                            content,
                            imageUrls,
                        ).await()
                    // The server's info text is passed as the success message, and no data value
                    // is set.
                    value = Resource.success(message = response.info)
                } catch (e: ApiException) {
                    value = Resource.error(e.message)
                }
            }
        }
    }

    /**
     * 举报作品
     */
    fun reportWork(
        workId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>,
    ): MutableLiveData<Resource<String?>> {
        // This follows the same loading, then success-with-info or error pattern as reportUser,
        // using the work endpoint.
        return MutableLiveData<Resource<String?>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                try {
                    val response = ArtistApiHolder.api
                        .reportWork(
                            workId,
                            reason,
                            content,
                            imageUrls,
                        ).await()
                    value = Resource.success(message = response.info)
                } catch (e: ApiException) {
                    value = Resource.error(e.message)
                }
            }
        }
    }

    /**
     * 举报作品合集
     */
    fun reportCollection(
        collectionId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>,
    ): LiveData<Resource<Empty>> =
        loadData {
            // This result is turned into a LiveData of Empty by loadData, so the caller gets no
            // info message from this path.
            ReportRepository.reportCollection(
                collectionId,
                reason,
                content,
                imageUrls,
            )
        }

    /**
     * 举报约稿
     */
    fun reportCommission(
        commissionId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>,
    ): LiveData<Resource<Empty>> =
        loadData {
            // This follows the same loadData path as reportCollection, with commissionId as the
            // target.
            ReportRepository.reportCommission(
                commissionId,
                reason,
                content,
                imageUrls,
            )
        }

    /**
     * 举报个人推荐
     */
    fun reportSelfRecommend(
        selfRecommendId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>,
    ): MutableLiveData<Resource<String?>> {
        // This follows the same direct API pattern, calling the reportSelfReco endpoint with
        // selfRecommendId.
        return MutableLiveData<Resource<String?>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                try {
                    val response = ArtistApiHolder.api
                        .reportSelfReco(
                            selfRecommendId,
                            reason,
                            content,
                            imageUrls,
                        ).await()
                    value = Resource.success(message = response.info)
                } catch (e: ApiException) {
                    value = Resource.error(e.message)
                }
            }
        }
    }

    /**
     * 举报动态
     */
    fun reportPost(
        postId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>,
    ): MutableLiveData<Resource<String?>> {
        // This follows the same direct API pattern, using the post report endpoint and its info
        // text.
        return MutableLiveData<Resource<String?>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                try {
                    val response = ArtistApiHolder.api
                        .reportPost(
                            postId,
                            reason,
                            content,
                            imageUrls,
                        ).await()
                    value = Resource.success(message = response.info)
                } catch (e: ApiException) {
                    value = Resource.error(e.message)
                }
            }
        }
    }

    /**
     * 举报委托
     */
    fun reportProject(
        projectId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>,
    ): MutableLiveData<Resource<String?>> {
        // This follows the same direct API pattern, using projectId and the project report
        // endpoint.
        return MutableLiveData<Resource<String?>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                try {
                    val response = ArtistApiHolder.api
                        .reportProject(
                            projectId,
                            reason,
                            content,
                            imageUrls,
                        ).await()
                    value = Resource.success(message = response.info)
                } catch (e: ApiException) {
                    value = Resource.error(e.message)
                }
            }
        }
    }

    /**
     * 举报商品
     */
    fun reportProduct(
        productId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>,
    ): LiveData<Resource<Empty>> =
        loadData {
            // This follows the loadData path, so its success carries Empty rather than a message
            // string.
            ReportRepository.reportProduct(
                productId,
                reason,
                content,
                imageUrls,
            )
        }

    /**
     * 举报委托通知
     */
    fun reportPriteNex(
        priteNexId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>,
    ): LiveData<Resource<Empty>> =
        loadData {
            // This follows the same loadData path for priteNexId, returning LiveData of Empty.
            ReportRepository.reportPriteNex(
                priteNexId,
                reason,
                content,
                imageUrls,
            )
        }

    /**
     * 举报评论
     */
    fun reportComment(
        commentId: String,
        reason: List<Int>,
        content: String,
        imageUrls: List<String>,
    ): MutableLiveData<Resource<String?>> {
        // A comment is reported through the reportPostComment endpoint, with the same loading,
        // success-with-info or error result.
        return MutableLiveData<Resource<String?>>().apply {
            value = Resource.loading()
            viewModelScope.launch {
                try {
                    val response = ArtistApiHolder.api
                        .reportPostComment(
                            commentId,
                            reason,
                            content,
                            imageUrls,
                        ).await()
                    value = Resource.success(message = response.info)
                } catch (e: ApiException) {
                    value = Resource.error(e.message)
                }
            }
        }
    }
}
