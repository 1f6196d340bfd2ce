/*
 * Holds the state for one auction status: which of two sub-lists (bid or subscribed) is shown,
 * their totals, and a paged product flow. The Pager builds a private paging source bound to this
 * state. Each fetch reads selectedTab, loads that list, and on the first page also makes a
 * one-item request to the other list to refresh its count. Totals are written back into mutable
 * state, and the to-pay count goes to the callback. Both response shapes are mapped to
 * AuctionProductInfo.
 */
package myauction

import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.auction.model.AuctionProductInfo
import app.auction.model.AuctionStatus
import app.auction.model.AuctionSubscriptionFilter
import app.auction.my.MyAuctionRepository
import app.network.OkResponse
import app.paging.PagingConfigs
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import kotlinx.coroutines.CoroutineScope

class AuctionPageState(
    auctionTab: AuctionStatus,
    viewModelScope: CoroutineScope,
    toPayOrderCountChanged: (Int?) -> Unit,
) {
    val tabs = listOf(
        AuctionSubscriptionFilter.BID,
        AuctionSubscriptionFilter.SUBSCRIBED
    )

    /**
     * fetchPage reads this on every load, so switching the sub-list only affects later loads.
     * Pages that are already loaded stay until the paging source is replaced.
     */
    val selectedTab = mutableStateOf(
        when (auctionTab) {
            // ON_GOING and ENDED open on the first entry of tabs, which is BID; only PREVIEW
            // starts on the subscribed list.
            AuctionStatus.ON_GOING, AuctionStatus.ENDED -> tabs.first()
            AuctionStatus.PREVIEW -> AuctionSubscriptionFilter.SUBSCRIBED
        }
    )

    /**
     * Both totals start as null and are written only during page-1 loads, by either the main
     * request or the one-item side request.
     */
    val bidTotal = mutableStateOf<Long?>(null)
    val subscribedTotal = mutableStateOf<Long?>(null)

    /**
     * The factory builds a fresh source bound to this state each time one is needed. cachedIn
     * shares the loaded pages with every collector until viewModelScope ends.
     */
    val pagingData = Pager(
        config = PagingConfigs.createConfig(12),
        pagingSourceFactory = {
            AuctionProductPagingSource(
                state = this,
                status = auctionTab,
                toPayOrderCountChanged = toPayOrderCountChanged,
            )
        },
    ).flow.cachedIn(viewModelScope)

    private class AuctionProductPagingSource(
        private val state: AuctionPageState,
        private val status: AuctionStatus,
        private val toPayOrderCountChanged: (Int?) -> Unit,
    ) : PagingKeyPageSource<AuctionProductInfo>() {
        // Page 1 is treated as the first load. Only then are counts requested and totals updated.
        override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, AuctionProductInfo> {
            val selectedId = state.selectedTab.value.id
            // Maps the selected entry back to its enum value by id. The !! throws if no value has
            // that id.
            val filter = AuctionSubscriptionFilter.values().find { it.id == selectedId }!!
            when (filter) {
                AuctionSubscriptionFilter.BID -> {
                    if (page == 1) {
                        // Also refresh the subscribed count and the to-pay order count.
                        val response = MyAuctionRepository.getSubscribedAuctionList(
                            page = 1,
                            pageSize = 1,
                            returnCount = true,
                            auctionTab = status,
                        )
                        // A failed side request is skipped and the earlier totals are kept, so it
                        // cannot fail this page load.
                        if (response is OkResponse) {
                            state.subscribedTotal.value = response.data?.subscribedAuctionCount
                            toPayOrderCountChanged(response.data?.toPayOrderCount)
                        }
                    }
                    // Counts are asked for only on page 1. The !! throws when the response has no
                    // data.
                    val payload = MyAuctionRepository.getBidAuctionList(
                        page = page,
                        pageSize = pageSize,
                        returnCount = page == 1,
                        auctionTab = status,
                    ).unwrapResult().data!!
                    if (page == 1) {
                        state.bidTotal.value = payload.auctionCount
                    }
                    return PagingKeyPageSource.pageOf(
                        data = payload.auctions.map {
                            // Bid entries nest their product, and an entry without one throws
                            // here. The starting price is shown, and subscribedCount stays null on
                            // this list.
                            val product = it.product!!
                            AuctionProductInfo(
                                productId = product.id,
                                coverUrl = product.cover,
                                name = product.name,
                                priceCents = it.startPriceCents,
                                user = product.user,
                                subscribedCount = null,
                                auctionState = it,
                            )
                        },
                        currentPage = page,
                        pagingKey = payload,
                    )
                }

                // For example, a first load on the PREVIEW tab lands here: it refreshes bidTotal,
                // then sets subscribedTotal and calls the callback once.
                AuctionSubscriptionFilter.SUBSCRIBED -> {
                    if (page == 1) {
                        // Also refresh the bid count.
                        val response = MyAuctionRepository.getBidAuctionList(
                            page = 1,
                            pageSize = 1,
                            returnCount = true,
                            auctionTab = status,
                        )
                        // Only the bid total is refreshed here. The to-pay count comes from the
                        // main request below.
                        if (response is OkResponse) {
                            state.bidTotal.value = response.data?.auctionCount
                        }
                    }
                    val payload = MyAuctionRepository.getSubscribedAuctionList(
                        page = page,
                        pageSize = pageSize,
                        returnCount = page == 1,
                        auctionTab = status,
                    ).unwrapResult().data!!
                    if (page == 1) {
                        state.subscribedTotal.value = payload.subscribedAuctionCount
                        toPayOrderCountChanged(payload.toPayOrderCount)
                    }
                    return PagingKeyPageSource.pageOf(
                        data = payload.auctionProducts.map {
                            // Subscribed entries are flat products. Their auction state comes from
                            // auctioningStateInfo, and their subscriber count is kept.
                            AuctionProductInfo(
                                productId = it.id,
                                coverUrl = it.coverImage,
                                name = it.name,
                                priceCents = it.priceCents,
                                user = it.user,
                                subscribedCount = it.subscribedCount,
                                auctionState = it.auctioningStateInfo,
                            )
                        },
                        currentPage = page,
                        pagingKey = payload,
                    )
                }
            }
        }
    }
}
