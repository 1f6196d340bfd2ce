/*
 * Pages the orders related to one product id, forwarding the ovs flag to the order API. Each
 * page's payload goes to onPageLoaded before its orders are turned into a page by pageOf; no
 * summary is fetched here.
 */
package app.orderlist

import com.netease.huajia.product_order_list.model.Order
import com.netease.huajia.product_order_list.model.OrderListResponse
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import order.OrderApi
import androidx.paging.PagingSource

class ProductRelatedOrderListSource(
    private val productId: String,
    private val ovs: Boolean,
    private val onPageLoaded: (Int, OrderListResponse) -> Unit = { _, _ -> }
) : EmptyAwarePageSource<Order>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, Order> {
        val response = OrderApi.getGoodsRelatedOrders(
            productId = productId,
            ovs = ovs,
            page = page,
            pageSize = pageSize
        )
        // The !! throws when data is null, which fails this page load before onPageLoaded is
        // called.
        val payload = UniquePagingSource.unwrapResult(response).data!!
        onPageLoaded(page, payload)

        val orders = payload.orderList
        return orders.pageOf(page)
    }
}
