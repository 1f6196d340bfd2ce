/*
 * Loads one page of penalty orders for a single penalty id through PenaltyOrdersApi and turns it
 * into a page for the paging base class. On the first page it also hands the whole payload to
 * onPenaltyInfoLoaded, so callers can show penalty details alongside the list.
 */
package penalty.vm

import app.penalty.PenaltyOrdersApi
import com.netease.huajia.order_penalty.model.PenaltyOrder
import com.netease.huajia.order_penalty.model.PenaltyOrdersPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class PenaltyOrderListSource(
    private val penaltyId: String,
    private val onPenaltyInfoLoaded: (payload: PenaltyOrdersPayload) -> Unit
) : EmptyAwarePageSource<PenaltyOrder>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): LoadResult<Int, PenaltyOrder> {
        val result = PenaltyOrdersApi.fetchPenaltyOrders(
            penaltyId = penaltyId,
            page = page,
            pageSize = pageSize,
        )
        // A response whose data field is null throws here instead of producing an empty page.
        val payload = UniquePagingSource.unwrapResult(result).data!!
        // The penalty info only comes with the first page
        if (page == 1) {
            onPenaltyInfoLoaded(payload)
        }
        return createPage(payload.orders, page)
    }
}
