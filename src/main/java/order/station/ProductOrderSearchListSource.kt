/*
 * Pages order search results: each page request goes to the bought or sold search endpoint by
 * order type, with the same keyword, sort and stage for every page.
 */
package order.station

import androidx.paging.PagingSource.LoadResult
import app.route.OrderRoutes
import app.route.OrderRoutes.OrderType
import com.netease.huajia.product_order_list.model.Order
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import order.ProductOrderSearchApi
import ordering.OrderBy

class ProductOrderSearchListSource(
    private val orderType: OrderType,
    private val keyword: String,
    private val orderBy: OrderBy?,
    private val stage: OrderRoutes.OrderStatusFilter,
) : PagingKeyPageSource<Order>() {

    /**
     * The API result goes through unwrapResult before use; the data is then asserted non-null, so
     * a response without data throws. pageOf receives the page's orders, the page number and the
     * whole response data.
     */
    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, Order> {
        val result = when (orderType) {
            OrderType.BOUGHT -> {
                ProductOrderSearchApi.searchBoughtOrders(
                    page = page,
                    pageSize = pageSize,
                    keyword = keyword,
                    orderBy = orderBy,
                    stage = stage
                )
            }

            OrderType.SOLD -> {
                ProductOrderSearchApi.searchSoldOrders(
                    page = page,
                    pageSize = pageSize,
                    keyword = keyword,
                    orderBy = orderBy,
                    stage = stage
                )
            }
        }
        val resp = unwrapResult(result)
        val data = resp.data!!.orders
        return pageOf(data, page, resp.data!!)
    }
}
