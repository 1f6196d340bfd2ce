package home_products.viewmodel

import com.netease.huajia.app.ext2.awaitMain
import app.filter5.ProductFilterParamsToSubmit as ProductFilterParams
import app.product.model.ProductItemState
import app.artworks.upload.toItemStates
import app.status3.SaleState
import com.netease.huajia.home_products.model.ProductAreaPayloads
import com.netease.huajia.home_products.model.ProductListPayloads
import products.api.StoreApi
import products.ui.ProductInfoItemType
import sitetype.DefaultSiteProvider
import sitetype.SiteType
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource

/**
 * Paging source for the home product list; every constructor argument after tipType is optional
 * and, when null, its step is skipped.
 */
@Suppress("LongParameterList")
class HomeProductListSourceV2(
    private val orderBy: String?,
    private val filterParams: ProductFilterParams?,
    private val tipType: ProductInfoItemType,
    private val zoneId: String? = null,
    private val canBlock: Boolean = false,
    private val channelId: String? = null,
    private val subChannelId: String? = null,
    private val saleStatus: SaleState? = null,
    private val nextQueryTypeForArea: String? = null,
    private val onAreasLoaded: ((payload: ProductAreaPayloads) -> Unit)? = null,
    private val areaFilterScene: String? = null,
    private val readRecordManager: ListReadRecordManager? = null,
    private val getValidListSessionId: ((page: Int) -> String?)? = null,
    private val getExpiredListSessionId: ((page: Int) -> String?)? = null,
    private val updateCurrentListSessionId: ((id: String) -> Unit)? = null,
    private val onPageDataLoaded: ((page: Int, data: ProductListPayloads) -> Unit)? = null,
) : PagingKeyPageSource<ProductItemState>() {
    override suspend fun loadPageSincePageIndex(page: Int, pageSize: Int): LoadResult<Int, ProductItemState> {
        // Areas are only requested together with the first page
        if (page == 1 && onAreasLoaded != null) {
            // The site type decides whether areas exist; a new SiteType value forces this when to
            // handle it.
            val areasResponse = when (DefaultSiteProvider.getDefaultSite()) {
                SiteType.HUAJIA -> {
                    StoreApi.fetchProductAreas(
                        nextQueryTypeForArea,
                    ).unwrapResult().data!!
                }

                // This site has no areas, so onAreasLoaded is not called for it.
                SiteType.DRAW_MARKET -> null
            }
            areasResponse?.let { onAreasLoaded(it) }
        }
        // The read list is captured before the request so that exactly the items sent are the ones
        // removed afterwards.
        val readList = readRecordManager?.getReadItems()
        val validListSessionId = getValidListSessionId?.invoke(page)
        val expiredListSessionId = getExpiredListSessionId?.invoke(page)
        // A failed request throws from unwrapResult, so the callbacks and the read-record cleanup
        // below run only after a successful load.
        val result = StoreApi.fetchStoreGoodsList(
            page = page,
            pageSize = pageSize,
            orderBy = orderBy,
            zoneId = zoneId,
            channelId = channelId,
            subChannelId = subChannelId,
            saleStatus = saleStatus,
            queryConfig = filterParams,
            areaFilterScene = areaFilterScene,
            expiredListSessionId = expiredListSessionId,
            validListSessionId = validListSessionId,
            readItemsInfo = readList,
        ).unwrapResult()
        // A success with null data throws here rather than returning an empty page.
        val payloads = result.data!!
        onPageDataLoaded?.invoke(page, payloads)
        updateCurrentListSessionId?.invoke(payloads.listSessionId)
        // Only items reported in this request are removed; items recorded while it was in flight
        // stay for the next page.
        readRecordManager?.removeReportedItems(readList.orEmpty())
        payloads.listReadRecordConfig?.let { readRecordManager?.setConfig(it) }
        // Item states are built on the main thread, presumably because they hold Compose state.
        val productStates = awaitMain {
            payloads.products.toItemStates(tipType, canBlock)
        }
        return productStates.pageOf(page, payloads)
    }
}
