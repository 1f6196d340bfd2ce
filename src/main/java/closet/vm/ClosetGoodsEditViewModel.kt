package closet.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.closet.ClosetGoodsCoverForEdit
import app.common.formatCurrencyValue
import app.loadable.LoadState
import app.media2.MediaManagement
import app.media2.UploadScene
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import media.download.FileUploadUtil
import upload.UploadParams
import app.network.AlertResult
import app.network.OkResponse
import app.route.ClosetRouter
import com.netease.huajia.closet.model.ClosetGoodsForBatchCreating
import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption
import ordertype.OrderType
import showcase.api.ShowcaseApi

/**
 * The goods edit screen's state (written from its page, dialog block and activity, as no file
 * holds it): one [GoodsFormStore] per goods item the args bring, the selected one edited, and the
 * save of them all (an edit of one item, or a batch create).
 */
class ClosetGoodsEditViewModel : ViewModel() {
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf<String?>(null)
    val goodsList = mutableStateListOf<GoodsFormStore>()
    val selectedIndex = mutableStateOf(0)
    val deleteConfirmIndex = mutableStateOf<Int?>(null)
    val showCoverImagePicker = mutableStateOf(false)
    val showPurchaseTimePicker = mutableStateOf(false)
    val submitting = mutableStateOf(false)

    /** Asks the screen for pictures: how many more covers (or goods, in the multiple import) may be added. */
    val pickRequests = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    var closetId: String = ""
        private set
    var isMultipleImport = false
        private set

    val currentGoods: GoodsFormStore
        get() = goodsList[selectedIndex.value.coerceIn(0, goodsList.lastIndex)]

    fun initialize(args: ClosetRouter.ClosetGoodsArgs) {
        if (goodsList.isNotEmpty()) return
        closetId = args.closetId
        isMultipleImport = (args as? ClosetRouter.ClosetGoodsCreateArgs)?.isMultipleGoodsImportMode == true
        goodsList.addAll(args.goodsInfos.map { info ->
            GoodsFormStore(
                GoodsFormStore.FormData(
                    goodsName = info.name,
                    coverImages = info.coverImages.orEmpty().map {
                        ClosetGoodsCoverForEdit(it.mediaManagement, it.orderFileId, it.goodsCoverId, it.isPrivateUrl)
                    },
                    payPriceCnyText = info.payPriceCents?.let { formatCurrencyValue(it) },
                    firstPayTsSeconds = info.firstPayTsSeconds,
                    description = info.description,
                    purchaseChannel = info.purchaseChannel?.let { PurchaseChannelOption(it.showName, it.id.toString()) },
                    customPurchaseChannelName = info.customPurchaseChannelName,
                    customSellerName = info.customSellerName,
                ),
                goodsId = info.goodsId,
                importFrom = info.importFrom,
                orderId = info.orderId,
                sellerInfoFromOrder = info.sellerInfo,
            )
        })
    }

    /** The purchase channels the form offers. */
    suspend fun load() {
        when (val result = ShowcaseApi.getItemParams()) {
            is AlertResult -> {
                errorMessage.value = result.message
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
            }

            is OkResponse -> {
                val options = result.data?.purchaseChannels.orEmpty()
                goodsList.forEach { it.flags.purchaseChannelOptions.value = options }
                loadState.value = LoadState.LOADED
            }
        }
    }

    /** The multiple import's add tile: up to 10 goods, one picture each. */
    suspend fun addGoods() {
        pickRequests.emit(10 - goodsList.size)
    }

    suspend fun onPickCoverFromAlbum() {
        pickRequests.emit(9 - currentGoods.formState.coverImages.size)
    }

    /**
     * The pictures picked: each a new goods item in the multiple import, else covers of the goods
     * being edited. Kept as picked; they are uploaded when saved.
     */
    fun onPicked(pictures: List<MediaManagement>) {
        val covers = pictures.map { ClosetGoodsCoverForEdit(it, null, null, false) }
        if (!isMultipleImport) {
            currentGoods.updateCoverImages(currentGoods.formState.coverImages + covers)
            return
        }
        val options = currentGoods.flags.purchaseChannelOptions.value
        goodsList.addAll(covers.map { cover ->
            GoodsFormStore(
                GoodsFormStore.FormData(null, listOf(cover), null, null, null, null, null, null),
                goodsId = null, importFrom = OrderType.OTHERS, orderId = null, sellerInfoFromOrder = null,
            ).also { it.flags.purchaseChannelOptions.value = options }
        })
    }

    /** Uploads the covers that are still local files; they go to the server as the uploaded media. */
    private suspend fun uploadLocalCovers() {
        for (goods in goodsList) {
            val covers = goods.formState.coverImages.map { cover ->
                val local = cover.mediaManagement.localMedia
                if (cover.mediaManagement.media != null || local == null) return@map cover
                val media = FileUploadUtil.uploadFile(local, UploadParams(isPrivate = false, isImage = true, scene = UploadScene.CLOSET_GOODS_COVER))
                cover.copy(mediaManagement = MediaManagement(media = media))
            }
            goods.updateCoverImages(covers)
        }
    }

    fun removeGoods(index: Int) {
        if (goodsList.size <= 1) return
        goodsList.removeAt(index)
        selectedIndex.value = selectedIndex.value.coerceAtMost(goodsList.lastIndex)
    }

    fun isSourceLocked(importFrom: OrderType?): Boolean =
        importFrom == OrderType.PRODUCT_ORDER || importFrom == OrderType.PROJECT_ORDER

    fun isImportedGoods(goods: GoodsFormStore): Boolean = goods.orderId != null

    /** Saves every goods item; returns the refusal to show, or null once the server has kept them. */
    suspend fun submit(): String? {
        val unnamed = goodsList.indexOfFirst { it.formState.goodsName.isNullOrBlank() }
        if (unnamed >= 0) {
            selectedIndex.value = unnamed
            return "请填写物品名称"
        }
        submitting.value = true
        val result = try {
            uploadLocalCovers()
            val single = goodsList.singleOrNull()
            if (single?.goodsId != null) {
                val form = single.formState
                ShowcaseApi.editGoods(
                    single.goodsId, closetId, form.goodsName!!.trim(), form.description, form.getPayPriceCents(),
                    form.firstPayTsSeconds, single.orderId, form.customSellerName, single.importFrom,
                    form.purchaseChannel?.value, form.customPurchaseChannelName, form.toUploadParams(),
                )
            } else {
                ShowcaseApi.batchCreateGoods(closetId, goodsList.map { goods ->
                    val form = goods.formState
                    ClosetGoodsForBatchCreating(
                        form.goodsName!!.trim(), form.getPayPriceCents(), goods.orderId, goods.importFrom, form.toUploadParams(),
                        form.description, form.firstPayTsSeconds, form.customSellerName, form.purchaseChannel?.value,
                        form.customPurchaseChannelName,
                    )
                })
            }
        } catch (e: Exception) {
            // An upload refused (the file service's UploadException); the goods stay unsent.
            if (e is CancellationException) throw e
            return e.message.orEmpty()
        } finally {
            submitting.value = false
        }
        return (result as? AlertResult)?.message
    }
}
