/*
 * Holds an editable price list as Compose state and turns user actions into one-shot UI events and
 * server calls. Every edit builds a new list and assigns it to priceListItems, so the UI sees a
 * new value each time. Hidden items carry a null index and visible ones are numbered from 0 by
 * reindex after each reorder or visibility change. Images from order files are sent to
 * imageTransformPollingState, whose callback swaps in converted images as they finish.
 * savePriceList then refuses to run while any conversion is pending, uploads local images and
 * sends the result to the repository.
 */
package app.pricelist

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codec.BinaryCodec
import app.download2.FileDownloader2
import app.download2.ProgressListener
import app.loadable.LoadState
import app.media.LabelRes
import app.media2.LocalMedia
import app.media2.MediaManagement as MediaSelection
import app.media2.UploadScene
import app.media3.ImageTypeDetector
import app.network.AlertResult
import app.network.OkResponse
import app.order.file.toTransformSource
import app.pricelist.edit.PriceListEditItem
import app.repository2.PriceListRepository
import app.res2.TextRes
import app.storage2.CacheDirectory
import app.watermark2.WatermarkHelper
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.huajia.core.model.config.PriceListConfig
import com.netease.huajia.media_manager.model.ImageTransformApiParams
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import com.netease.huajia.price_list.model.AddWatermarkFailException
import com.netease.huajia.route.PriceListRouter
import java.io.File
import java.util.Collections
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import okhttp3.logging.HttpLoggingInterceptor
import media.download.FileUploadUtil
import media.download.ImageTransformPollingState
import upload.UploadParams
import common.CommonStrings

class PriceListEditViewModel : ViewModel() {
    /**
     * One-shot requests for the screen, sent through eventChannel rather than kept as state, so
     * each one is handled once.
     */
    sealed interface EditEvent {

        object PickSoldArtworks : EditEvent

        object PickWorksImage : EditEvent

        object PickAlbumImage : EditEvent

        data class ViewerImage(val position: Int) : EditEvent

        data class ShowToast(val msg: String) : EditEvent

        data class SavePriceListResult(val isSuccess: Boolean, val errorMsg: String? = null) : EditEvent

        object ClosePage : EditEvent
    }

    /**
     * Starts with one empty item at index 0, so a new price list opens with a blank entry to fill
     * in; setPriceListDetail replaces it only when server data has items.
     */
    val priceListItems = mutableStateOf(
        listOf(PriceListEditItem(0))
    )

    /**
     * With DROP_OLDEST, emit never suspends: if three events are already waiting, the oldest is
     * dropped. With no collector attached, an event is not kept at all.
     */
    val eventChannel = MutableSharedFlow<EditEvent>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val pageState = PriceListEditUiState()
    /**
     * Target item for images added from order files, and the fallback match in updateItem for
     * hidden items, which have no index; the screen must set it before either call.
     */
    var selectedItem: PriceListEditItem? = null
    /**
     * Only the latest requested scroll position is buffered; an older one still waiting is
     * dropped.
     */
    val scrollPositionChannel = MutableSharedFlow<Int>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun pickingSoldArtworks() {
        viewModelScope.launch {
            eventChannel.emit(EditEvent.PickSoldArtworks)
        }
    }

    fun pickingWorksImage() {
        viewModelScope.launch {
            eventChannel.emit(EditEvent.PickWorksImage)
        }
    }

    fun pickingAlbumImage() {
        viewModelScope.launch {
            eventChannel.emit(EditEvent.PickAlbumImage)
        }
    }

    fun closePage() {
        viewModelScope.launch {
            eventChannel.emit(EditEvent.ClosePage)
        }
    }

    /**
     * remove deletes the first item equal to the given one; reindex then closes the gap, e.g.
     * visible indices 0,1,2 become 0,1 after removing the middle item.
     */
    fun removeItem(priceListEditItem: PriceListEditItem) {
        val newList = ArrayList(priceListItems.value).apply {
            remove(priceListEditItem)
        }
        newList.reindex()
        priceListItems.value = newList
    }

    /**
     * Steps run in order: reject pending or failed conversions, upload local images, map to router
     * items, save. The loading dialog is hidden on each of these exit paths.
     */
    suspend fun savePriceList(context: Context, skinId: String?) {
        setLoadingVisible(true)

        // Checks every item before any upload starts, so one image still converting or failed
        // blocks the whole save.
        priceListItems.value.forEach {
            if (it.images.any { imageData -> imageData.media?.converting == true }) {
                toast(context.getString(TextRes.imageStillConverting))
                setLoadingVisible(false)
                return
            }
            if (it.images.any { imageData -> imageData.media?.convertFailed == true }) {
                toast(context.getString(TextRes.imageConvertFailed))
                setLoadingVisible(false)
                return
            }
        }
        // Uploads run one at a time, in item order and then image order.
        try {
            priceListItems.value.forEach {
                it.images.forEach { imageSelection ->
                    val localMedia = imageSelection.localMedia
                    localMedia?.let {
                        val uploadedMedia = FileUploadUtil.uploadFile(localMedia, UploadParams(isPrivate = false, isImage = true, scene = UploadScene.PRICE_LIST), object : FileUploadUtil.UploadProgressListener {
                            override fun onProgress(progress: Float) {
                            }

                            override fun isCancelled(): Boolean {
                                return false
                            }
                        })
                        // Clearing localMedia right after each upload means a save retried after
                        // an UploadException skips images already uploaded and only uploads the
                        // rest.
                        imageSelection.localMedia = null
                        imageSelection.media = uploadedMedia
                    }
                }
            }
        } catch (e: UploadException) {
            // The upload error message is shown and nothing is sent to the server.
            toast(e.message)
            setLoadingVisible(false)
            return
        }


        // The !! on prices and title throws if any item was left without them, so these fields
        // must be filled before save is reached.
        val newItems = priceListItems.value.map {
            PriceListRouter.PriceListItem(
                id = it.id,
                minPriceCents = it.minPriceCents!!,
                maxPriceCents = it.maxPriceCents!!,
                title = it.title!!,
                remark = it.remark,
                images = it.images.mapNotNull { it.media }.map {
                    Media(
                        url = it.url,
                        size = it.size,
                        mimeType = it.mimeType ?: it.fileExtension,
                        imageWidth = it.imageWidth,
                        imageHeight = it.imageHeight,
                    )
                },
                auditStatus = null,  // 不要使用已有数据
                auditReason = null,
                hideStatus = if (it.isHide) PriceListRouter.PriceListItem.HideStatus.HIDE else PriceListRouter.PriceListItem.HideStatus.NOT_HIDE
            )
        }

        // Both results go out as SavePriceListResult; only a failure carries the server message.
        when (val resp = PriceListRepository.savePriceList(skinId, dataList = newItems)) {
            is OkResponse -> {

                eventChannel.emit(EditEvent.SavePriceListResult(isSuccess = true))
            }

            is AlertResult -> {
                eventChannel.emit(EditEvent.SavePriceListResult(isSuccess = false, errorMsg = resp.message))
            }
        }
        setLoadingVisible(false)
    }

    private fun setLoadingVisible(show: Boolean) {
        pageState.showLoadingDialog.value = show
    }

    fun scrollItemToPosition(position: Int) {
        viewModelScope.launch {
            scrollPositionChannel.emit(position)
        }
    }


    var isBusy = false

    fun toast(text: String) {
        viewModelScope.launch {
            eventChannel.emit(EditEvent.ShowToast(text))
        }
    }


    /**
     * Replaces the item at its position with a copy whose isHide is flipped, then renumbers, e.g.
     * hiding B in A(0),B(1),C(2) gives A(0),B(null),C(1).
     */
    fun toggleHidden(priceListEditItem: PriceListEditItem) {
        val newList = ArrayList(priceListItems.value)
        val ind = priceListItems.value.indexOf(priceListEditItem)

        newList[ind] = priceListEditItem.copy(isHide = priceListEditItem.isHide.not())

        newList.reindex()

        priceListItems.value = newList
    }

    // Hidden items get no index; visible ones are numbered in order
    private fun ArrayList<PriceListEditItem>.reindex() {
        // Only visible items advance the counter, so visible indices stay contiguous from 0.
        var x = 0
        for (i in indices) {
            this[i] = when {
                this[i].isHide -> this[i].copy(index = null)
                else -> this[i].copy(index = x++)
            }
        }
    }

    /**
     * Items are matched by index. Hidden items all share a null index, so a hidden item is matched
     * as the selected item instead.
     */
    fun updateItem(priceListEditItem: PriceListEditItem) {
        // Matching items are replaced and all others kept in order; if nothing matches, the list
        // is reassigned unchanged.
        val newList = ArrayList<PriceListEditItem>()
        val target = selectedItem
        priceListItems.value.forEach {
            if (if (priceListEditItem.index != null) it.index == priceListEditItem.index else it == target) {
                newList.add(priceListEditItem)
            } else {
                newList.add(it)
            }
        }
        priceListItems.value = newList
    }

    /**
     * Moves one image inside an item, e.g. images a,b,c with beforeIndex 0 and afterIndex 2:
     * removeAt(0) leaves b,c and add(2, a) gives b,c,a. It goes through updateItem, so a hidden
     * item needs selectedItem set to it.
     */
    fun moveItem(priceListEditItem: PriceListEditItem, beforeIndex: Int, afterIndex: Int) {
        val newImages = ArrayList(priceListEditItem.images).apply {
            add(afterIndex, removeAt(beforeIndex))
        }
        updateItem(priceListEditItem.copy(images = newImages))
    }

    /**
     * A null payload or an empty item list leaves the current items as they are. Otherwise indices
     * are given the same way reindex does, and the server item is kept in originalDataToModify.
     */
    fun setPriceListDetail(priceListDetailPayloads: PriceListRouter.PriceListDetailPayloads?) {

        val dataList = priceListDetailPayloads?.priceList?.items
        if (!dataList.isNullOrEmpty()) {
            var index = 0
            val newItems = ArrayList<PriceListEditItem>().apply {
                dataList.forEach { item ->
                    add(
                        PriceListEditItem(
                            index = if (item.isHidden) null else index++,
                            id = item.id,
                            title = item.title,
                            minPriceCents = item.minPriceCents,
                            maxPriceCents = item.maxPriceCents,
                            remark = item.remark,
                            images = item.images.map { image -> MediaSelection(media = image) },  // 只显示服务端信息
                            originalDataToModify = item,
                            isHide = item.isHidden
                        )

                    )
                }
            }
            priceListItems.value = newItems
        }
    }

    /**
     * On success the preselected skin is the one marked WEARING, or null if none is; on failure
     * the page goes to a retryable error state with the server message.
     */
    fun loadPriceConfig() {
        viewModelScope.launch {
            when (val resp = PriceListRepository.fetchPriceListConfig()) {
                is OkResponse -> {
                    pageState.priceListConfig.value = resp.data!!
                    pageState.selectedPriceSkin.value = resp.data!!.skinList.find { it.wearStatus == PriceListConfig.WearStatus.WEARING }?.priceListSkin
                    pageState.loadableState.value = LoadState.LOADED
                }

                is AlertResult -> {
                    pageState.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                    pageState.loadableErrMsg.value = resp.message
                }
            }
        }
    }

    fun viewImage(position: Int) {
        viewModelScope.launch {
            eventChannel.emit(EditEvent.ViewerImage(position = position))
        }
    }

    /**
     * Each artwork becomes one transform request; the call returns once the transform step
     * answers, and later conversions arrive through the polling callback.
     */
    fun addImagesFromOrderFiles(context: Context, artworks: List<OrderFileWithOrderInfo>, addWatermark: Boolean) {
        viewModelScope.launch {
            setLoadingVisible(true)
            val imageTransformApiParams = artworks.map {

                ImageTransformApiParams(
                    id = it.id,
                    source = it.toTransformSource(),
                    addWatermark = addWatermark
                )
            }
            val result = imageTransformPollingState.startTransformImage(context, imageTransformApiParams)
            // An empty result leaves every item unchanged, and only the loading dialog is hidden.
            if (result.isNotEmpty()) {
                val newImages = ArrayList<MediaSelection>().apply {
                    selectedItem?.images?.let {
                        addAll(it)
                    }
                }
                // A result is kept only if its originalFileId matches an artwork, and the new
                // image takes that artwork's id so the polling callback can find it again.
                newImages.addAll(result.mapNotNull {
                    artworks.find { image -> image.id == it.originalFileId }?.id?.let { id ->
                        MediaSelection(media = it.newImage.copy(id = id), isWatermarkSelected = it.addWatermark)
                    }
                })
                val newItems = ArrayList<PriceListEditItem>()
                val target = selectedItem
                priceListItems.value.forEach {
                    // The target item is found by its index, or by equality when it is hidden.
                    // selectedItem is replaced with the new copy so later additions build on these images.
                    if (if (target?.index != null) it.index == target.index else it == target) {
                        val newItem = it.copy(images = newImages)
                        newItems.add(newItem)
                        selectedItem = newItem
                    } else {
                        newItems.add(it)
                    }
                }
                priceListItems.value = newItems
            }
            setLoadingVisible(false)
        }
    }

    /**
     * The new item's index is the number of visible items, e.g. three visible and one hidden give
     * index 3. The scroll request passes the new list size.
     */
    fun addNewItem() {
        val newList = ArrayList(priceListItems.value).apply {
            add(PriceListEditItem(index = count { !it.isHide }))
        }
        priceListItems.value = newList
        scrollItemToPosition(priceListItems.value.size)
    }

    /**
     * Each media is downloaded, watermarked and uploaded in its own async task, and all results
     * are awaited together. Download and upload errors become failures in the result list. Any
     * other exception ends the whole coroutineScope and leaves the loading dialog shown. An empty
     * medias list returns an empty list.
     */
    suspend fun addWatermark(context: Context, medias: List<Media>): List<MediaSelection>? {
        setLoadingVisible(true)
        var skipWatermark = false
        val results = coroutineScope {
            medias.map {
                async {
                    try {
                        // Each download gets a random 16-character hex name in the shared cache
                        // folder, so concurrent tasks never write to the same file.
                        val savePath = imageCacheDir.resolve(BinaryCodec.randomHexString(16))

                        val file = cache.download(it.url, savePath, object : ProgressListener {
                            override suspend fun onProgress(receivedBytes: Long, totalBytes: Long, progress: Float) {}
                        })

                        // Files of a type the watermark helper does not support are uploaded as
                        // downloaded. skipWatermark is only ever set to true here, so one such
                        // file is enough to trigger the notice.
                        val filePath = if (!WatermarkHelper.isSupportedFileType(ImageTypeDetector.detectFile(file))) {
                            file.also { skipWatermark = true }
                        } else {
                            File(WatermarkHelper.watermarkImageFile(context, file.absolutePath, null))
                        }

                        val localMedia = LocalMedia(
                            filePath = filePath.absolutePath,
                            name = filePath.name,
                            size = filePath.length(),
                            fileType = ImageTypeDetector.detectFile(filePath),
                        )
                        val uploadedMedia = FileUploadUtil.uploadFileInternal(localMedia, isPrivate = false, isImage = true, scene = UploadScene.PRICE_LIST)
                        Result.success<MediaSelection>(MediaSelection(media = uploadedMedia))
                    } catch (e: DownloadException) {
                        e.printStackTrace()
                        // Download errors get a generic message; upload errors keep their own
                        // message.
                        Result.failure<MediaSelection>(AddWatermarkFailException(context.getString(CommonStrings.unknownError)))
                    } catch (e: UploadException) {
                        e.printStackTrace()
                        Result.failure<MediaSelection>(AddWatermarkFailException(e.message))
                    }
                }
            }.awaitAll()
        }
        setLoadingVisible(false)
        // With a partial failure, only the first failure's message is shown and the successful
        // uploads are still returned.
        val successFiles = results.mapNotNull { it.getOrNull() }
        val failures = results.mapNotNull { it.exceptionOrNull() }.filterIsInstance<AddWatermarkFailException>()
        if (failures.isNotEmpty()) {
            toast(failures.firstOrNull()?.message ?: context.getString(CommonStrings.unknownError))
            if (successFiles.isEmpty()) {
                // 水印全加失败，已复制的文件没用，全删了
                imageCacheDir.deleteRecursively()
                // null means every media failed; callers tell this apart from an empty list, which
                // comes from empty input.
                return null
            }
        }

        if (skipWatermark) {
            toast(context.getString(LabelRes.watermarkSkipped))
        }
        return successFiles
    }

    // Applies finished conversions to the items; returns true once no image is still converting
    val imageTransformPollingState = ImageTransformPollingState(viewModelScope) { result ->
        priceListItems.value = priceListItems.value.map { item ->
            item.copy(images = item.images.map { image ->
                result.find { it.originalFileId == image.media?.id && it.addWatermark == image.isWatermarkSelected }?.let {
                    // The converted image keeps the original file id, so later polls still match
                    // it.
                    image.copy(media = it.newImage.copy(id = it.originalFileId))
                } ?: image
            })
        }
        priceListItems.value.flatMap { it.images }.find { it.media?.converting == true } == null
    }

    /**
     * Swaps the item with the one right after it in the list, then renumbers the visible items.
     */
    fun moveUp(priceListEditItem: PriceListEditItem) {
        val newList = ArrayList(priceListItems.value)
        Collections.swap(newList, newList.indexOf(priceListEditItem), newList.indexOf(priceListEditItem) + 1)
        newList.reindex()
        priceListItems.value = newList
    }

    /**
     * Swaps the item with the one right before it in the list, then renumbers.
     */
    fun moveDown(priceListEditItem: PriceListEditItem) {
        val newList = ArrayList(priceListItems.value)
        Collections.swap(newList, newList.indexOf(priceListEditItem), newList.indexOf(priceListEditItem) - 1)
        newList.reindex()
        priceListItems.value = newList
    }

    companion object {
        /**
         * Created when the class first loads and shared by every instance of this ViewModel;
         * addWatermark removes it completely when all watermarks fail.
         */
        private val imageCacheDir: File = CacheDirectory.PRICE_LIST_IMAGE_CACHE.ensureDir()

        /**
         * One downloader is built on first use and writes into imageCacheDir with HTTP logging
         * turned off.
         */
        private val cache: FileDownloader2 by lazy { run {
            FileDownloader2(imageCacheDir, HttpLoggingInterceptor.Level.NONE)
        } }
    }
}
