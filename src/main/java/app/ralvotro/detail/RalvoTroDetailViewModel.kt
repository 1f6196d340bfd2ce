/*
 * Holds Compose state for a goods detail screen and drives a scaffold helper that renders it.
 * setup stores the launch arguments and puts the helper into loading; loadDetail or
 * refreshDetailDataSilently then fetches the detail by the launch id. bindDetail resolves a spec
 * combination and pushes page data to the helper. routeEditor checks the requested count against
 * the chosen SKU and sends a navigation event through the shared flow. setup must run before any
 * fetch or tracking call, because launchArgs is lateinit.
 */
package app.ralvotro.detail

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.formatCurrencyValue
import app.common.showToast
import app.json2.PrintProductType
import app.loadable.LoadState
import app.media2.MediaSelection
import com.netease.huajia.R
import app.network.AlertResult
import app.network.OkResponse
import app.order.file.BaseOrderFile
import app.physical.api.SyroTorApi
import app.route.LandeFenArgs
import app.route.RalvoTroRoutes
import app.tracking.EventTracker
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload
import com.netease.huajia.physical_goods.model.maxCount
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class RalvoTroDetailViewModel : ViewModel() {

    /**
     * Created lazily on first use; receives load state, error title and page content from this
     * view model.
     */
    val helper by lazy {
        RalvoTroDetailScaffoldViewModel()
    }

    /**
     * Reading this before setup throws UninitializedPropertyAccessException, and both launchPath
     * and trackDetailView read it.
     */
    lateinit var launchArgs: RalvoTroRoutes.GoodsDetailArgs
        private set

    private val launchPath: String
        get() = launchArgs.ralvoTroId

    val loading = mutableStateOf(false)
    val detailState = mutableStateOf<BaseOrderFile?>(null)
    val detailPayload = mutableStateOf<RalvoTroDetailPayload?>(null)
    /**
     * A null value means no combination is chosen, so findSelectedSku returns null.
     */
    val selectedSpecs = mutableStateOf<List<RalvoTroDetailPayload.SpecsCombination>?>(null)
    val quantity = mutableStateOf<Int?>(1)

    fun setup(context: Context, args: RalvoTroRoutes.GoodsDetailArgs) {
        launchArgs = args
        detailState.value = args.baseOrderFile
        helper.updateState(context, LoadState.LOADING, null)
    }

    /**
     * The current selection is kept only if some SKU's combination equals it as a list. Otherwise
     * it falls back to the default SKU's combination, then the first SKU's, and stays null for an
     * empty SKU list.
     */
    private fun bindDetail(context: Context, payload: RalvoTroDetailPayload) {
        detailPayload.value = payload
        if (
            !payload.ralvoTro.skuList.any {
                selectedSpecs.value == it.specsCombination
            }
        ) {
            // 加载商品，判断初始的规格组合，如果不是 null，则自动选取该规格，否则优先选取第一个规格
            selectedSpecs.value = null
            payload.ralvoTro.skuList.firstOrNull {
                payload.ralvoTro.defaultSkuId == it.id
            }?.also {
                selectedSpecs.value = it.specsCombination
            }
            if (selectedSpecs.value == null) {
                selectedSpecs.value = payload.ralvoTro.skuList.firstOrNull()?.specsCombination
            }
        }
        // With no matching SKU, detailPayload has already been replaced but the helper keeps its
        // previous content.
        val combination = findSelectedSku() ?: return
        val title = combination.name
        val price = combination.priceCents
        val shortDesc = payload.ralvoTro.salesDesc
        val saleIcon = payload.ralvoTro.salesIcon
        val downloadFileList =
            payload.ralvoTro.goodsImages?.map { media ->
                MediaSelection(media = media)
            } ?: emptyList()
        val storageDesc = payload.extras?.serviceAssuranceDesc
        val productionDesc = payload.extras?.capacityDeliveryDesc
        val productionSpecsClassifications = combination.params
        val selectedProductionSpecs = emptyList<MediaSelection>()
        val saleItemDesc = payload.ralvoTro.introductionImages
        val deliveryStyles = payload.ralvoTro.specificationImages
        val posterMedias = payload.ralvoTro.afterSaleImages
        val guaranteeDesc = payload.extras?.shareUrl
        val reviews = payload.ralvoTro.reviews ?: emptyList()
        val limit = payload.ralvoTro.reviewTotalCount
        val categoryId = combination.goodsCategory
        val productionTypeId = combination.id
        // The page data is passed by position, so the order here must follow the constructor's
        // parameter order.
        helper.refreshContent(
            context = context,
            pageData = RalvoTroDetailScaffoldPageData(
                false,
                downloadFileList,
                title,
                price,
                shortDesc,
                saleIcon,
                null,
                productionDesc,
                storageDesc,
                productionSpecsClassifications,
                null,
                null,
                selectedProductionSpecs,
                saleItemDesc,
                deliveryStyles,
                posterMedias,
                guaranteeDesc,
                reviews,
                limit,
                categoryId,
                productionTypeId,
                null,
            )
        )
    }

    /**
     * Only an OkResponse marks the page loaded and records the view event, and the non-null
     * assertion requires it to carry data.
     */
    suspend fun loadDetail(context: Context) {
        when (val response = SyroTorApi.getGoodsDetail(launchPath)) {
            is OkResponse -> {
                bindDetail(context, response.data!!)
                helper.loadState = LoadState.LOADED
                trackDetailView()
            }
            is AlertResult -> {
                // The alert message becomes the helper title, and the state allows a retry.
                helper.title = response.message
                helper.loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    /**
     * Uses the same fetch but leaves the load state and tracking alone; alerts are ignored, so the
     * shown content stays as it was.
     */
    suspend fun refreshDetailDataSilently(context: Context) {
        when (val response = SyroTorApi.getGoodsDetail(launchPath)) {
            is OkResponse -> {
                bindDetail(context, response.data!!)
            }
            is AlertResult -> {}
        }
    }

    /**
     * Does nothing until a payload is bound. The price and category come from the default SKU, not
     * the user's selection, and each key is omitted when its value is null.
     */
    fun trackDetailView() {
        detailPayload.value?.let { payload ->
            val params = mutableMapOf<String, Any>()
            val fromStr = launchArgs.pageReferer.id
            params["comefrom"] = fromStr

            val skuId = payload.ralvoTro.defaultSkuId
            val sku = payload.ralvoTro.skuList.firstOrNull {
                it.id == skuId
            }
            // The formatted price string is parsed back to a Double; a string that fails to parse
            // drops the price key.
            val amountStr = sku?.let { formatCurrencyValue(it.priceCents) }?.toDoubleOrNull()
            if (amountStr != null) {
                params["price"] = amountStr
            }

            val type = sku?.goodsCategory?.id
            if (type != null) {
                params["kindsid"] = type
            }

            EventTracker.reportEvent(
                null,
                "goods_bespoke_details_view",
                params = params,
            )
        }
    }

    /**
     * Derived from the default SKU, so it does not follow changes to selectedSpecs.
     */
    val selectedKind: PrintProductType?
        get() = detailPayload.value?.let { payload ->
            payload.ralvoTro.let { goodsInfo ->
                goodsInfo.skuList.firstOrNull {
                    goodsInfo.defaultSkuId == it.id
                }?.goodsCategory
            }
        }

    fun findSelectedSku(): RalvoTroDetailPayload.Sku? {
        val payload = detailPayload.value
        val goodsInfo = payload?.ralvoTro ?: return null
        val praramsDiff = selectedSpecs.value ?: return null
        // The match ignores order: a selection [A, B] finds a SKU with [B, A]. The size check
        // stops [A] from matching [A, B].
        return goodsInfo.skuList.firstOrNull {
            val praramsSum = it.specsCombination
            praramsDiff.size == praramsSum.size &&
                    praramsDiff.containsAll(praramsSum) &&
                    praramsSum.containsAll(praramsDiff)
        }
    }

    sealed interface DetailEvent {
        data class RouteEditorPage(val args: LandeFenArgs) : DetailEvent
    }

    /**
     * Emits only when a payload exists, a SKU with args.skuId is found, and 1 ≤ counts ≤
     * sku.maxCount(); otherwise it returns or shows a toast. For example, counts of 0 shows the
     * minimum-count message with "1".
     */
    fun routeEditor(context: Context, args: LandeFenArgs) {
        val payload = detailPayload.value ?: return
        val goodsInfo = payload.ralvoTro
        val sku = goodsInfo.skuList.firstOrNull {
            it.id == args.skuId
        } ?: return
        if (args.counts < 1) {
            context.showToast(
                context.getString(R.string.physical_sku_min_count, "1"),
            )
            return
        }
        val maxCount = sku.maxCount()
        if (args.counts > maxCount) {
            context.showToast(
                context.getString(R.string.physical_sku_max_count, maxCount.toString()),
            )
            return
        }
        // emit is a suspending call, so it is launched in viewModelScope.
        viewModelScope.launch {
            events.emit(DetailEvent.RouteEditorPage(args))
        }
    }


    /**
     * With no replay, an event emitted while nothing collects is lost. With a collector attached,
     * up to five undelivered events wait in the buffer, and the oldest is dropped when a sixth
     * arrives, so emit never suspends.
     */
    val events = MutableSharedFlow<DetailEvent>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )


    companion object
}
