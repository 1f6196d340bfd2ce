/*
 * Loads trade history page by page for one billing type. The paging base supplies a page number
 * and size, and these go to TradeHistoryApi.fetchBillings. Each loaded payload is passed to a
 * callback and also kept as the paging key.
 */
package wallet

import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.wallet.model.Billing
import com.netease.huajia.wallet.model.BillingType
import com.netease.huajia.wallet.network.response.WalletBillingsPayload

class BillingPagingSource(
    private val type: BillingType?,
    private val onPageLoaded: (page: Int, payload: WalletBillingsPayload) -> Unit
) : PagingKeyPageSource<Billing>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, Billing> {
        val result = TradeHistoryApi.fetchBillings(
            type = type,
            pageSize = pageSize,
            page = page
        ).unwrapResult()
        // A result whose data is null throws a NullPointerException at this point.
        val payload = result.data!!
        // The callback gets the whole payload before the page is returned, so its owner can read
        // fields beyond the billing list.
        onPageLoaded(page, payload)
        return pageOf(data = payload.billings, currentPage = page, pagingKey = payload)
    }
}
