/*
 * Pages an auction's bid history: fetchPage fetches one page, unwraps the response, passes any
 * auction summary to onExtraLoaded, then hands the bids to pageOf.
 */
package productdetail

import androidx.paging.PagingSource
import app.auction.AuctionApi
import com.netease.huajia.product_detail.model.BidHistoryPayload
import com.netease.huajia.product_detail.model.BidInfo
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class AuctionBidHistoryListSource(
    private val auctionId: String,
    private val onExtraLoaded: (BidHistoryPayload.Auction) -> Unit,
) : PagingKeyPageSource<BidInfo>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, BidInfo> {
        val response = AuctionApi.fetchBidHistory(auctionId, page, pageSize)
        // The !! throws if the unwrapped result has no data, which fails this page load.
        val result = UniquePagingSource.unwrapResult(response).data!!
        // Skipped when the response carries no auction.
        result.auction?.let { onExtraLoaded.invoke(it) }
        return pageOf(result.bids, page, result)
    }
}
