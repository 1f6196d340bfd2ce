/*
 * Pages one buyer's order history, queried with the SELLER role. On page 1 it first fetches the
 * buyer's details and hands them to onBuyerInfoLoad before the orders are requested.
 */
package buyers

import com.netease.huajia.cooperated_buyer.model.RenviVexDetailPayload
import com.netease.huajia.order_history.model.OrderHistoryPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import renvivex.RenviVexApi
import orderhistory.OrderHistoryApi
import trade.UserRole

class OrderHistoryListSources(
    private val buyerId: String,
    private val onBuyerInfoLoad: (RenviVexDetailPayload) -> Unit
) : PagingKeyPageSource<OrderHistoryPayload.Order>() {
    override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, OrderHistoryPayload.Order> {
        if (page == 1) {
            // Only page 1 makes the detail call, so each paging refresh that restarts from page 1
            // reports buyer info once.
            onBuyerInfoLoad(RenviVexApi.getBuyerDetail(buyerId).unwrapResult().data!!)
        }
        val result = OrderHistoryApi.fetchOrderHistory(
            userId = buyerId,
            page = page,
            pageSize = pageSize,
            myRolls = listOf(UserRole.SELLER),
        ).unwrapResult()
        val payload = result.data!!
        return pageOf(result.data!!.orders, page, payload)
    }
}
