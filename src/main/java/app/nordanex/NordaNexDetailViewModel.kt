/*
 * Holds the form state for creating or editing a physical goods listing and drives loading, fee
 * calculation, publishing and deletion. handleNavigationArgs runs first. Create and order
 * arguments prefill the form from the passed goods or order, while edit arguments only record the
 * goods id. loadData then either fetches the goods for editing, fills the form and takes its sku
 * id, or uses the sku id already set; either way it then requests that sku's params, which bound
 * stock and price. startPublish validates and submits through RalvoTroPublishUtils, picking edit
 * or publish by whether an edit goods id exists, and one-off screen actions leave through the
 * uiEvents flow.
 */
package app.nordanex

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.RalvoTroParamsPayload
import com.netease.huajia.physical_store.model.RalvoTroForEditPayload
import com.netease.huajia.physical_store.ui.NordaNexDetailActivity
import app.common.formatCurrency
import app.common.formatCurrencyValue
import app.common.showToast
import physical.goods.api.GoodsApi
import app.json.RawJson
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import app.loadable.LoadState
import app.media2.MediaManagement as MediaSelection
import app.network.AlertResult
import app.network.OkResponse
import publish.RalvoTroPublishUtils
import com.netease.huajia.R
import app.route.NorbeRaRoutes
import physical.store.api.NorbeRaApi

class NordaNexDetailViewModel : ViewModel() {

    // region UI State variables
    // Indicates the page loading result
    var loadState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)
        private set

    /**
     * Holds the message of the last failed load, shown alongside the retryable error state.
     */
    var errorMessage: MutableState<String> = mutableStateOf("")
        private set

    val inputEnabled = mutableStateOf(false)

    val editable = mutableStateOf(false)

    // Indicates the Page's submitting state
    val submitting = mutableStateOf(false)

    val goodsLoading = mutableStateOf(false)

    val calculateActualSalaryAmount = mutableStateOf(false)
    val calculating = mutableStateOf(false)

    // UI input values
    val goodsName = mutableStateOf("")

    val goodsDetail = mutableStateOf("")

    // Specs descriptions
    val specsDescriptions = mutableStateOf<List<String>>(emptyList())

    // The design image preview
    val designPreviewImage = mutableStateOf<MediaSelection?>(null)

    // The goods image
    val goodsDescriptionImages = mutableStateListOf<MediaSelection>()

    // Price
    var uiState by mutableStateOf(NordaNexPriceUIState())

    // Stock
    val stockEnabled = mutableStateOf(false)
    /**
     * Null means no stock limit; fillForm derives stockEnabled from whether this is null.
     */
    val stock = mutableStateOf<Int?>(null)

    // Customize data
    val customize = mutableStateOf<RawJson?>(null)

    val published = mutableStateOf(false)

    // Goods params loaded for the current sku
    val goodsParams = mutableStateOf<RalvoTroParamsPayload?>(null)

    // The sku id, set from the navigation args or from the goods loaded for editing
    val skuId = mutableStateOf<String?>(null)

    /**
     * Set from the edit fetch; hasEditedStock reads the stock of its goods.
     */
    val editPayload = mutableStateOf<RalvoTroForEditPayload?>(null)

    /**
     * Non-null means edit mode: hasEditSkuId, loadData, isInputValid and startPublish all branch
     * on it, and deleteGoods does nothing without it.
     */
    val editSkuId = mutableStateOf<String?>(null)

   /**
    * Taken from the edit payload's orderCountsTips, so it stays null for create and order flows or
    * when the payload has no extras.
    */
   val extrasText = mutableStateOf<String?>(null)

    val showImagePicker = mutableStateOf(false)

    /**
     * With no replay, events emitted while nothing collects are not kept; with a collector, more
     * than five waiting events make the oldest drop instead of suspending emit.
     */
    val uiEvents = MutableSharedFlow<UiEvent>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    // endregion

    private suspend fun loadConfig(skuIdForRequestConfig: String?) {
        // Returning here leaves loadState untouched, so after a failed edit fetch the ERROR state
        // and message it set remain visible.
        if (skuIdForRequestConfig == null) {
            return
        }
        val response =
            GoodsApi.getGoodsParams(skuIdForRequestConfig)
        when (response) {
            is OkResponse -> {
                // Params are stored before LOADED is set, so price and stock limits are in place
                // once the page shows.
                goodsParams.value = response.data!!
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = response.message
            }
        }
    }

    /**
     * Needs editSkuId to be non-null, which loadData checks first. On success it fills the form
     * and returns the goods' sku id so the params request uses it; on failure it sets the error
     * state and returns null.
     */
    private suspend fun loadForEditAndReturnSkuId(): String? {
        val response =
            NorbeRaApi.getGoodsForEdit(
                editSkuId.value!!
            )
        when (response) {
            is OkResponse -> {
                val editPayload = response.data!!
                val editGoods = editPayload.goods
                this.editPayload.value = editPayload
                extrasText.value = editPayload.extras?.orderCountsTips
                fillForm(
                    newSkuId = editGoods.skuId,
                    newGoodsName = editGoods.name,
                    newGoodsDetail = editGoods.description,
                    newSpecs = editGoods.sku.specsDescriptions,
                    newDesignImage = editGoods.designPreviewImage,
                    newDescriptionImages = editGoods.goodsImages?.map { image ->
                        MediaSelection(media = image)
                    },
                    newPriceCents = editGoods.priceCents,
                    newStock = editGoods.stock,
                    newCustomize = editGoods.customize,
                    isPublished = editGoods.isPublished == true
                )
                return editGoods.skuId
            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = response.message
            }
        }
        return null
    }

    /**
     * Overwrites every form field from the given values. Price text changes only when cents are
     * given and format to non-null, otherwise the current productPriceText is kept, so prefilled
     * cost text set by callers survives a call with null price.
     */
    private fun fillForm(
        newSkuId: String,
        newGoodsName: String,
        newGoodsDetail: String?,
        newSpecs: List<String>?,
        newDesignImage: Media?,
        newDescriptionImages: List<MediaSelection>?,
        newPriceCents: Long?,
        newStock: Int?,
        newCustomize: RawJson?,
        isPublished: Boolean
    ) {
        skuId.value = newSkuId
        goodsName.value = newGoodsName
        specsDescriptions.value = newSpecs ?: emptyList()
        goodsDetail.value = newGoodsDetail.orEmpty()
        // The preview is wrapped even when newDesignImage is null, so after fillForm this field is
        // never null.
        designPreviewImage.value = MediaSelection(media = newDesignImage)
        // Clearing then adding replaces the list in place, keeping the same observed state list
        // instance.
        goodsDescriptionImages.clear()
        goodsDescriptionImages.addAll(newDescriptionImages.orEmpty())
        newPriceCents?.let { cents ->
            val formatted = formatCurrencyValue(cents)
            if (formatted != null) {
                val p = uiState
                updateUiState(p.copy(productPriceText = formatted))
            }
        }
        stock.value = newStock
        // A stock of 0 turns the switch on; only a null stock turns it off.
        stockEnabled.value = newStock != null
        customize.value = newCustomize
        published.value = isPublished
    }

    fun hasEditSkuId(): Boolean = editSkuId.value != null

    fun hasEditedStock(): Boolean = editPayload.value?.goods?.stock != null

    /**
     * Falls back to 999 when params are not loaded or carry no stockLimit.
     */
    fun getMaxStock(): Int =
        goodsParams.value?.sku?.stockLimit ?: 999

    /**
     * Create args with null goods and unknown argument types leave all state unchanged.
     */
    fun handleNavigationArgs(args: NorbeRaRoutes.NordaNexArgs) {
        when (args) {
            is NordaNexDetailActivity.CreateArgs -> {
                // Cost price text is set before fillForm, which passes a null price and so does
                // not touch uiState.
                args.goods?.let { goods ->
                    goods.sku.priceCents?.let { priceCents ->
                        val p = uiState
                        updateUiState(
                            p.copy(costPriceText = priceCents.formatCurrency())
                        )
                    }
                    // The sku id must be present here; a null id throws.
                    val newSkuId = goods.sku.id!!
                    fillForm(
                        newSkuId = newSkuId,
                        newGoodsName = goods.name,
                        newGoodsDetail = null,
                        newSpecs = goods.sku.specsDescriptions,
                        newDesignImage = goods.coverUrl?.let {
                            // A missing cover URL yields a null media, which fillForm still wraps.
                            Media(it, imageWidth = goods.coverImageWidthPx, imageHeight = goods.coverImageHeightPx)
                        },
                        newDescriptionImages = null,
                        newPriceCents = null,
                        newStock = null,
                        newCustomize = goods.customize,
                        isPublished = false
                    )
                }
            }

            is NorbeRaRoutes.NordaNexDetailArgsForOrder -> {
                // The order's sku name is cut to its first 20 characters, and a null name becomes
                // an empty string.
                args.order.let { order ->
                    order.sku.priceCents?.let { priceCents ->
                        val p = uiState
                        updateUiState(
                            p.copy(
                                costPriceText = priceCents.formatCurrency()
                            )
                        )
                    }
                    fillForm(
                        newSkuId = order.sku.id!!,
                        newGoodsName = order.sku.name?.take(20).orEmpty(),
                        newGoodsDetail = null,
                        newSpecs = order.sku.specsDescriptions,
                        newDesignImage = order.cover,
                        newDescriptionImages = null,
                        newPriceCents = null,
                        newStock = null,
                        newCustomize = order.customize,
                        isPublished = false
                    )
                }
            }

            is NorbeRaRoutes.NordaNexDetailArgsForEdit -> {
                // Edit mode only stores the goods id; the form is filled later by loadData.
                editSkuId.value = args.goodsId
            }

            else -> {}
        }
    }

    /**
     * Reads skuId and editSkuId, so it must run after handleNavigationArgs. In edit mode the goods
     * fetch completes before the params request so that the loaded sku id can be used.
     */
    suspend fun loadData() {
        if (!hasEditSkuId()) {
            loadConfig(skuId.value)
        } else {
            val skuIdForRequestConfig = loadForEditAndReturnSkuId()
            loadConfig(skuIdForRequestConfig)
        }
    }

    suspend fun pickFromAlbum() = uiEvents.emit(UiEvent.PickFromAlbum)

    suspend fun pickFromArtwork() = uiEvents.emit(UiEvent.PickFromArtwork)

    sealed class UiEvent {
        data object PreviewGoods : UiEvent()
        data object PickFromAlbum : UiEvent()
        data object PickFromArtwork : UiEvent()
        data object EditGoodsDesign : UiEvent()
        data object SuccessfulDeletion : UiEvent()

        // Carries the limit flag from the publish callback; edit success always sends false.
        data class SuccessfulSave(val limitedByMaxPublishCounts: Boolean) :
            UiEvent()

        data class ImageViewerEvent(
            val clickIndex: Int,
            val images: List<MediaSelection>,
            val canEdit: Boolean
        ) : UiEvent()
    }

    suspend fun openImageViewer(canEdit: Boolean, clickIndex: Int, images: List<MediaSelection>) {
        uiEvents.emit(
            UiEvent.ImageViewerEvent(
                clickIndex = clickIndex,
                images = images,
                canEdit = canEdit
            )
        )
    }

    suspend fun previewGoods() = uiEvents.emit(UiEvent.PreviewGoods)

     /**
      * Replaces the whole price state; callers build the new value by copying the current one.
      */
     fun updateUiState(newUIState: NordaNexPriceUIState) {
        uiState = newUIState
    }

    /**
     * Ids are read before validation; validation failure returns before submitting is set. The
     * submit call's failure callbacks reset submitting, and it is also reset once the call
     * returns.
     */
    suspend fun startPublish(context: Context) {
        val editSkuIdValue = editSkuId.value
        val skuIdValue = skuId.value
        if (!isInputValid(context)) {
            return
        }
        submitting.value = true
        // A null price would throw here; isInputValid is expected to have rejected it.
        val priceCentsValue = uiState.priceCents!!
        // Stock is only sent while the stock switch is on
        val stockValue = if (stockEnabled.value) stock.value else null
        if (hasEditSkuId()) {
            // Edit mode submits by goods id and ignores the publish-count limit.
            RalvoTroPublishUtils.submitForEdit(
                context = context,
                goodsId = editSkuIdValue!!,
                goodsName = goodsName.value,
                goodsDescription = goodsDetail.value,
                goodsDescriptionImages = goodsDescriptionImages,
                priceCents = priceCentsValue,
                stock = stockValue,
                customize = customize.value,
                onUploadDescImageError = { submitting.value = false },
                onEditSuccess = {
                    uiEvents.emit(UiEvent.SuccessfulSave(false))
                },
                onEditFailure = { submitting.value = false },
            )
        } else {
            RalvoTroPublishUtils.submitForPublish(
                context = context,
                skuId = skuIdValue!!,
                goodsName = goodsName.value,
                goodsDescription = goodsDetail.value,
                goodsDescriptionImages = goodsDescriptionImages,
                priceCents = priceCentsValue,
                stock = stockValue,
                customize = customize.value,
                onUploadDescImageError = { submitting.value = false },
                onPublishSuccess = { _, limited ->
                    uiEvents.emit(UiEvent.SuccessfulSave(limited))
                },
                onPublishFailure = { submitting.value = false },
            )
        }
        submitting.value = false
    }

    /**
     * Does nothing without a sku id. On success all fee fields are replaced in one copy so
     * observers see a consistent set; on failure a toast is shown and the price state is left as
     * it was.
     */
    suspend fun calculateActualSalaryAmount(context: Context, productPriceCents: Long) {
        val skuIdValue = skuId.value ?: return
        val response = NorbeRaApi.calculateFee(
            skuId = skuIdValue,
            productPriceCents = productPriceCents,
        )
        when (response) {
            is OkResponse -> {
                val fee = response.data!!
                updateUiState(
                    uiState.copy(
                        costPriceText = fee.costPriceCents.formatCurrency(),
                        shippingFeeText = fee.shippingFeeText,
                        platformFeeCents = fee.platformFeeCents,
                        sellerSalaryText = fee.sellerSalaryCents.formatCurrency(),
                        freeFeeTips = fee.freeFeeTips,
                    )
                )
            }

            is AlertResult -> {
                showToast(context, response.message)
            }
        }
    }

    /**
     * The price bounds come from priceRange, so unloaded params validate against the default 100
     * to 99900 cents.
     */
    fun isInputValid(context: Context): Boolean {
        return RalvoTroPublishUtils.validateInput(
            context = context,
            isEditGoods = hasEditSkuId(),
            skuId = skuId.value,
            goodsId = editSkuId.value,
            goodsName = goodsName.value,
            goodsDescriptionImages = goodsDescriptionImages,
            goodsDescription = goodsDetail.value,
            minPriceCents = priceRange().first,
            maxPriceCents = priceRange().last,
            priceCents = uiState.priceCents,
            stockLimitEnabled = stockEnabled.value,
            stock = stock.value,
        )
    }

    /**
     * submitting stays true for the duration of the delete request and is reset after either
     * outcome; success also posts SuccessfulDeletion for the screen.
     */
    suspend fun deleteGoods(context: Context) {
        if (editSkuId.value == null) return
        submitting.value = true
        val response =
            NorbeRaApi.deleteGoods(editSkuId.value!!)
        when (response) {
            is OkResponse -> {
                showToast(
                    context,
                    context.getString(R.string.physical_goods_deleted),
                )
                uiEvents.emit(UiEvent.SuccessfulDeletion)
            }

            is AlertResult -> {
                showToast(context, response.message)
            }
        }
        submitting.value = false
    }

    /**
     * Each bound falls back on its own: params giving only a minimum of 500 produce the range
     * 500..99900 cents.
     */
    fun priceRange(): LongRange {
        val minPriceCents = goodsParams.value?.sku
            ?.minPriceCents
            ?: 100L
        val maxPriceCents = goodsParams.value?.sku
            ?.maxPriceCents
            ?: 99900L
        return LongRange(minPriceCents, maxPriceCents)
    }

    companion object
}
