/*
 * Pages sold orders for the paging library, sending the required status stage along with the ovs,
 * ordering and star filters to the order API. On page 1, when enabled, it first fetches the
 * sold-order summary and reports it through onOrdersSummaryLoaded. Each page's payload then goes
 * to onPageLoaded, and its order list goes to createPage.
 */
package app.orderlist

import app.order.file.OrderStarFilter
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

class SellerOrderListSource(
    private val ovs: Boolean,
    private val orderStage: OrderStatusFilter,
    private val orderBy: OrderBy?,
    private val starredType: OrderStarFilter?,
    private val shouldLoadOrdersSummary: Boolean,
    private val onOrdersSummaryLoaded: (UserOrdersSummaryPayload) -> Unit,
    private val onPageLoaded: (Int, OrderListResponse) -> Unit
) : EmptyAwarePageSource<Order>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, Order> {
        // 只在第一页加载订单汇总信息
        if (shouldLoadOrdersSummary && page == 1) {
            // Requested before the list, so an exception here stops the sold-orders request for
            // that page.
            val orderSummaryResponse = OrderApi.getOrderSummary(
                orderType = OrderType.SOLD,
                returnPreStartCount = true,
                returnProcessingCount = true,
                returnPendingReviewInfo = true
            )
            val orderSummary = UniquePagingSource.unwrapResult(orderSummaryResponse).data!!
            onOrdersSummaryLoaded(orderSummary)
        }

        val response = OrderApi.getSoldOrders(
            ovs = ovs,
            stage = orderStage,
            orderBy = orderBy,
            starredType = starredType,
            page = page,
            pageSize = pageSize
        )
        // The !! throws on missing data; orderList is then passed on as is, with no empty-list
        // fallback.
        val payload = UniquePagingSource.unwrapResult(response).data!!
        onPageLoaded(page, payload)

        val orders = payload.orderList
        return createPage(orders, page)
    }
}
