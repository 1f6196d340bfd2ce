/*
 * Loads a product snapshot for one snapshot id and order and fills the shared product-detail state
 * from it. initialize must run before loadProductSnapshot, because launchArgs is lateinit and
 * reading it earlier throws. On success the load chooses which detail sections to show from the
 * product type and publishes the product and its media. For auction products it also starts a
 * bid-info load that merges into the shown product, and it builds the description and bid-history
 * tabs. On failure it records the message and a retryable error state.
 */
package productdetail

import android.content.Context
import androidx.lifecycle.viewModelScope
import anonymity.TabType
import app.auction.AuctionApi
import app.layout.Tab
import app.loadable.LoadState
import app.media2.MediaManagement as MediaSelection
import app.network.OkResponse
import app.route.ProductDetailNavigator
import com.netease.huajia.R
import com.netease.huajia.products.model.isAuction
import com.netease.huajia.products.model.isFinished
import productdetail.ui.ProductDetailSection

class ProductSnapshotViewModel : BaseProductDetailViewModel() {

    private lateinit var launchArgs: ProductDetailNavigator.ProductSnapshotArgs

    private val state = ProductSnapshotUIState().also {
        // Turns on the userInfo and descriptionImage flags once at construction and keeps the
        // other flags of the current config.
        it.itemClickableConfigState.value = it.itemClickableConfigState.value.copy(userInfo = true, descriptionImage = true)
    }

    override val uiState: ProductSnapshotUIState
        get() = state

    /**
     * All three callbacks do nothing, so this screen ignores preview, bid-history and
     * bid-confirmation events.
     */
    val auctionState = AuctionProductState(
        scope = viewModelScope,
        onPreviewEnterChanged = {},
        onBidHistoryLoaded = {},
        onBidConfirmed = {},
    )

    fun initialize(launchArgs: ProductDetailNavigator.ProductSnapshotArgs) {
        this.launchArgs = launchArgs
        playing = launchArgs.ovs
    }

    suspend fun loadProductSnapshot(context: Context) {

        val result = AuctionApi.fetchProductSnapshot(launchArgs.productSnapshotId, launchArgs.orderId, launchArgs.ovs)

        when (result) {
            is OkResponse -> {
                // data is asserted non-null, so an OkResponse without data throws here.
                val info = result.data!!
                val buyer = info.product

                // Example: a finished product that isn't an auction keeps authorization scope,
                // artworks, basic info, seller info, description and related products. It drops
                // params, delivery process, reviews and every auction section. The when has no
                // else branch, so each new section value needs its own branch before this
                // compiles.
                uiState.initShowShouldGroupsState.value = AuctionProductState2.defaultGroups.filter {
                    when (it) {
                        ProductDetailSection.ARTWORK_AUTHORIZATION_SCOPE,
                        ProductDetailSection.ARTWORKS -> buyer.productType.isFinished
                        ProductDetailSection.PARAMS, ProductDetailSection.DELIVERY_PROCESS -> !buyer.productType.isFinished
                        ProductDetailSection.REVIEWS -> false

                        ProductDetailSection.AUCTION_BID_HISTORY,
                        ProductDetailSection.AUCTION_DETAIL_DESC,
                        ProductDetailSection.AUCTION_DETAIL_DESCRIPTION_TABS,
                        ProductDetailSection.AUCTION_RULE_INTRO -> {
                            buyer.productType.isAuction
                        }

                        ProductDetailSection.BASIC_INFO,
                        ProductDetailSection.SELLER_INFO,
                        ProductDetailSection.DESCRIPTION,
                        ProductDetailSection.RELATED_PRODUCTS -> true
                    }
                }

                // The local buyer shadows the inherited buyer state, so the state has to be
                // written through this.
                this.buyer.value = buyer
                subChannel.value = MediaSelection(media = buyer.coverImage)
                filter.value = buyer.mediaTagType
                subChannelList.value = buyer.descriptionImages?.map {
                    MediaSelection(media = it)
                }

                if (buyer.productType.isAuction) {
                    // An auction product must carry currentAuctionInfo, because a null one throws
                    // here. The merge below reads this.buyer when the bid info arrives and copies
                    // only the five bid fields.
                    val currentAuctionInfo = buyer.currentAuctionInfo!!
                    // Merge the freshly loaded bid state into the shown product
                    auctionState.loadBidInfo(context, currentAuctionInfo.auctionId, onLoaded = {
                        this.buyer.value = this.buyer.value?.copy(
                            currentAuctionInfo = this.buyer.value?.currentAuctionInfo?.copy(
                                beginTimeSecs = it.beginTimeSecs,
                                endTimeSecs = it.endTimeSecs,
                                auctionStage = it.auctionStage,
                                currentHighestBidId = it.currentHighestBidId,
                                bidCounts = it.bidCount,
                            )
                        )
                    }, onError = {})
                }

                if (buyer.productType.isAuction) {
                    val bidCount = buyer.currentAuctionInfo?.bidCounts
                    // The bid-history label comes from the snapshot's own bid count, joined by a
                    // narrow no-break space: 3 bids give the label followed by 3. A null count, or
                    // one of zero or less, adds nothing.
                    val options = listOf(
                        Tab(TabType.DETAIL_DESC.id, context.getString(R.string.tab_detail_desc)),
                        Tab(TabType.BID_HISTORY.id, context.getString(R.string.tab_bid_history) + if (bidCount == null || bidCount <= 0) "" else "\u202F$bidCount")
                    )
                    extraOptions = options
                    // translation is set only while it is null, so a tab that is already chosen
                    // survives a reload.
                    if (translation == null) {
                        translation = extraOptions.first()
                    }
                }

                // LOADED is set only after all of the state above has been written.
                uiState.loadingState.value = LoadState.LOADED
            }

            else -> {
                uiState.loadingError = result.message
                // The failure message is kept for display, and this state permits a retry.
                uiState.loadingState.value = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }
}
