/*
 * Pages bought orders for the paging library, passing the status, ordering, closet and community
 * filters through to the order API. When enabled, the first page also fetches the bought-order
 * summary and hands it to onOrdersSummaryLoaded before the order list is requested. Each page's
 * response payload then goes to onPageLoaded, and its orders become a page through createPage.
 */
package app.orderlist

import app.route.OrderRoutes.OrderStatusFilter
import app.route.OrderRoutes.OrderType
import com.netease.huajia.product_order_list.model.Order
import com.netease.huajia.product_order_list.model.OrderListResponse
import com.netease.huajia.product_order_list.model.UserOrdersSummaryPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import order.OrderApi
import androidx.paging.PagingSource
import ordering.OrderBy

class BuyerOrderListSource(
    private val orderStage: OrderStatusFilter?,
    private val orderBy: OrderBy?,
    private val fromClosetImport: Boolean?,
    private val filterImportedClosetOrders: Boolean?,
    private val forCommunityFeed: Boolean?,
    private val shouldLoadOrdersSummary: Boolean,
    private val onOrdersSummaryLoaded: (UserOrdersSummaryPayload) -> Unit,
    private val onPageLoaded: (Int, OrderListResponse) -> Unit = { _, _ -> }
) : EmptyAwarePageSource<Order>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, Order> {
        // 只在第一页加载订单汇总信息
        if (shouldLoadOrdersSummary && page == 1) {
            // Fetched before the order list, so for page 1 the summary callback fires ahead of
            // onPageLoaded, and any exception here ends the load before any orders are requested.
            val orderSummaryResponse = OrderApi.getOrderSummary(
                orderType = OrderType.BOUGHT,
                returnPreStartCount = true,
                returnProcessingCount = true,
                returnPendingReviewInfo = true
            )
            val orderSummary = UniquePagingSource.unwrapResult(orderSummaryResponse).data!!
            onOrdersSummaryLoaded(orderSummary)
        }

        val response = OrderApi.getBoughtOrders(
            stage = orderStage,
            orderBy = orderBy,
            fromClosetImport = fromClosetImport,
            filterImportedClosetOrders = filterImportedClosetOrders,
            forCommunityPost = forCommunityFeed,
            page = page,
            pageSize = pageSize
        )
        // The !! throws when the response carries no data, so onPageLoaded always receives a
        // non-null payload.
        val payload = UniquePagingSource.unwrapResult(response).data!!
        onPageLoaded(page, payload)

        // A null orderList becomes an empty list here instead of failing the page.
        val orders = payload?.orderList.orEmpty()
        return createPage(orders, page)
    }
}
