package productdetail

import android.content.Context
import app.auction.AuctionApi
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.product_detail.model.BidHistoryPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The auction side of a product's page, named by the snapshot view model (and the auction dialogs and continuations
 * still in src/pending) and held by no file. Written from its callers with the members the snapshot page calls: its
 * callbacks and `loadBidInfo`, which reads the auction's live state (times, stage, highest bid, bid count) from the
 * first page of its bid list, whose `auction` carries those fields under the names the snapshot merges.
 */
class AuctionProductState(
    val scope: CoroutineScope,
    private val onPreviewEnterChanged: () -> Unit,
    private val onBidHistoryLoaded: () -> Unit,
    private val onBidConfirmed: () -> Unit,
) {
    fun loadBidInfo(
        context: Context,
        auctionId: String,
        onLoaded: (BidHistoryPayload.Auction) -> Unit,
        onError: (String) -> Unit,
    ) {
        scope.launch {
            when (val result = AuctionApi.fetchBidHistory(auctionId, 1, BID_PAGE_SIZE)) {
                is OkResponse -> result.data?.auction?.let(onLoaded)
                is AlertResult -> onError(result.message)
            }
        }
    }

    private companion object {
        const val BID_PAGE_SIZE = 20
    }
}
