package productdetail

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import anonymity.AnonymityMode
import app.auction.AuctionApi
import app.category.Category
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.product_detail.model.BidHistoryPayload
import com.netease.huajia.product_detail.model.BidPreviewPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import product.collection.ProductSubscriptionRepository

/**
 * The auction side of a product's page, named by the snapshot view model, the product page's auction bottom bar
 * (`app/product/auction/AuctionProductBottomBar`) and the auction dialogs still in src/pending, and held by no file.
 * Written from its callers with the members the built ones call: `loadBidInfo` (the snapshot page: the auction's live
 * state from the first page of its bid list); the bar's countdown, my-bids flag, `placeBid` (出价: the bid preview, then
 * the bid input dialog with its preview) and subscribe/unsubscribe; the input dialog's state, `createAuctionBid` (the
 * bid; a kept one reports through [onBidConfirmed], a refused one shows the server's message) and `resetInputDialog`.
 */
class AuctionProductState(
    val scope: CoroutineScope,
    private val onPreviewEnterChanged: () -> Unit,
    private val onBidHistoryLoaded: () -> Unit,
    private val onBidConfirmed: () -> Unit,
) {
    /** What the bid input dialog shows: the previewed auction (prices in cents), the bid ceiling and the last anonymity. */
    data class AuctionInputDialogState(
        val shouldShow: Boolean = false,
        val previewAuction: BidPreviewPayload.Auction? = null,
        val maxBidPriceCents: Long? = null,
        val anonymousStatus: AnonymityMode? = null,
    )

    /** Time left until the auction ends, in milliseconds; null when the page has no auction. */
    val remainingTimeMs = mutableStateOf<Long?>(null)

    val showMyBids = mutableStateOf(false)

    val inputDialog = mutableStateOf(AuctionInputDialogState())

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

    suspend fun placeBid(context: Context, auctionId: String) {
        bidPreview(context, auctionId)
    }

    suspend fun bidPreview(context: Context, auctionId: String) {
        when (val result = AuctionApi.fetchBidPreview(auctionId)) {
            is OkResponse -> {
                val preview = result.data!!
                inputDialog.value = AuctionInputDialogState(
                    shouldShow = true,
                    previewAuction = preview.auction,
                    maxBidPriceCents = preview.extras.maxBidPriceCents,
                    anonymousStatus = preview.extras.bidAnonymousStatus,
                )
            }
            is AlertResult -> context.showToast(result.message)
        }
    }

    suspend fun createAuctionBid(
        context: Context,
        auctionId: String,
        bidPriceCents: Long,
        productId: String,
        anonymousStatus: AnonymityMode,
    ) {
        when (val result = AuctionApi.placeBid(auctionId, bidPriceCents, anonymousStatus)) {
            is OkResponse -> {
                resetInputDialog()
                onBidConfirmed()
            }
            is AlertResult -> context.showToast(result.message)
        }
    }

    fun resetInputDialog() {
        inputDialog.value = AuctionInputDialogState()
    }

    suspend fun subscribe(
        context: Context,
        productId: String,
        sellerId: String,
        source: Category,
        onSuccess: () -> Unit,
    ) {
        when (val result = ProductSubscriptionRepository.subscribeProduct(productId, null, source)) {
            is OkResponse -> onSuccess()
            is AlertResult -> context.showToast(result.message)
        }
    }

    suspend fun unsubscribe(context: Context, productId: String) {
        val result = ProductSubscriptionRepository.cancelSubscribeProduct(productId)
        if (result is AlertResult) context.showToast(result.message)
    }

    private companion object {
        const val BID_PAGE_SIZE = 20
    }
}
