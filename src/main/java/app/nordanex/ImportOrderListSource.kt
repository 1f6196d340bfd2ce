/*
 * Loads shop orders for import one page at a time: each fetch asks the API for the given page and
 * size, unwraps the response and wraps its orders as a page result.
 */
package app.nordanex

import com.netease.huajia.physical_store.model.NorbeRaImportOrdersPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import physical.store.api.NorbeRaApi

class ImportOrderListSource : PagingKeyPageSource<NorbeRaImportOrdersPayload.Order>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int,
    ): LoadResult<Int, NorbeRaImportOrdersPayload.Order> {
        val result =
            NorbeRaApi.listShopOrders(pageSize, page)
        val payload = unwrapResult(result).data!!
        return pageOf(payload.orders, page, payload)
    }
}
