/*
 * Pages the current user's own bids on one auction, and with each page reports the auction summary
 * plus the deposit payment and refund records to onExtraLoaded, which fires only when the response
 * carries an auction.
 */
package productdetail

import androidx.paging.PagingSource
import app.auction.AuctionApi
import com.netease.huajia.product_detail.model.BidInfo
import com.netease.huajia.product_detail.model.MyBidHistoryPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class AuctionMyBidHistoryListSource(
    private val auctionId: String,
    private val onExtraLoaded: (MyBidHistoryPayload.Auction, MyBidHistoryPayload.DepositRecord?, MyBidHistoryPayload.DepositRecord?) -> Unit,
) : PagingKeyPageSource<BidInfo>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, BidInfo> {
        val response = AuctionApi.fetchMyBidHistory(auctionId, page, pageSize)
        // Throws a NullPointerException when the unwrapped result has no data.
        val result = UniquePagingSource.unwrapResult(response).data!!
        val depositPayRecord: MyBidHistoryPayload.DepositRecord? =
            result.depositPayRecord
        val depositRefundRecord: MyBidHistoryPayload.DepositRecord? =
            result.depositRefundRecord
        // Either deposit record may be null and is passed on as is.
        result.auction?.let { onExtraLoaded.invoke(it, depositPayRecord, depositRefundRecord) }
        return pageOf(result.bids, page, result)
    }
}
