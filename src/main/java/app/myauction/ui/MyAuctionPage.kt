/*
 * Shows the user's auctions as a horizontal pager with one paged list per auction status taken
 * from the view model. The pager and view model are kept in step both ways: the settled page
 * writes selectedTab, and pageRequests from the view model animate the pager. Each list collects
 * its status's paging data, refreshes on refreshEvents only when its status is the selected tab,
 * and once a second writes countdown and remaining-time text into each composed product before
 * AuctionItem draws it. Ongoing and ended lists add a sticky filter bar whose titles carry totals,
 * and picking a filter refreshes the list.
 */
package app.myauction.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.paging.compose.collectAsLazyPagingItems
import app.auction.model.AuctionProductInfo
import app.auction.model.AuctionStatus
import app.auction.model.AuctionSubscriptionFilter
import utils.pxToDp
import app.layout.AppSecondaryToolbar
import app.layout.EmptyLayout
import app.layout.Tab as HomeTab
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.myauction.res.StringRes
import app.text.TimeFormatter
import app.theme.AppTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import myauction.MyAuctionViewModel

@Composable
fun MyAuctionPage(viewModel: MyAuctionViewModel, onItemClicked: (AuctionProductInfo, AuctionStatus) -> Unit, onPayClicked: (String) -> Unit) {
    // pageCount is a lambda, so the pager reads tabs.size each time it needs the count.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { viewModel.tabs.size })
    // Keyed on currentPage, so it reruns on each page change and publishes that page's status.
    LaunchedEffect(pagerState.currentPage) {
        viewModel.selectedTab.value = viewModel.tabs[pagerState.currentPage]
    }
    LaunchedEffect(Unit) {
        // collectLatest cancels an animation still running when a newer page request arrives, so
        // the latest request wins.
        viewModel.pageRequests.collectLatest {
            pagerState.animateScrollToPage(it)
        }
    }
    HorizontalPager(
        state = pagerState,
    ) { page ->
        MyAuctionList(viewModel, viewModel.tabs[page], onItemClicked, onPayClicked)
    }
}

@Composable
private fun MyAuctionList(viewModel: MyAuctionViewModel, status: AuctionStatus, onItemClicked: (AuctionProductInfo, AuctionStatus) -> Unit, onPayClicked: (String) -> Unit) {
    // With no page state for this status the page stays blank.
    val pageState = viewModel.pageStates[status] ?: return
    val listState = rememberLazyListState()
    val context = LocalContext.current
    val pagingItems = pageState.pagingData.collectAsLazyPagingItems()
    // Its value keys the per-item LaunchedEffect below, so each change restarts those effects.
    val nowTick = remember { mutableStateOf(0L) }
    // Ticks once per second so that the item countdowns are recomputed
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            nowTick.value = nowTick.value + 1
        }
    }
    LaunchedEffect(Unit) {
        viewModel.refreshEvents.collect {
            // Every composed page collects the same events; this check keeps the refresh and
            // scroll to the page whose status is selected, leaving neighbouring pages the pager
            // keeps composed untouched.
            if (status == viewModel.selectedTab.value) {
                pagingItems.refresh()
                listState.animateScrollToItem(0)
            }
        }
    }
    ListPageLoader(items = pagingItems) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            LazyColumn(state = listState) {
                when (status) {
                    AuctionStatus.PREVIEW -> {
                        item(contentType = "header") {
                            Spacer(modifier = Modifier
                                .fillMaxWidth()
                                .height(pxToDp(1)))
                        }
                    }
                    AuctionStatus.ON_GOING, AuctionStatus.ENDED -> {
                        stickyHeader(contentType = "filterBar") {
                            // derivedStateOf reads bidTotal and subscribedTotal, so titles are
                            // rebuilt when either total changes; the remember has no keys, so
                            // context and pageState are those of the first composition.
                            val tabs by remember { derivedStateOf {
                                pageState.tabs.map { tab ->
                                    HomeTab(tab.id, context.getString(tab.titleRes).let {
                                        // Title, a narrow no-break space, then the total for BID
                                        // or SUBSCRIBED filters or nothing for others; a BID total
                                        // of 3 yields the title, the space and "3".
                                        it + "\u202f" + (when (tab) {
                                            AuctionSubscriptionFilter.BID -> pageState.bidTotal.value ?: ""
                                            AuctionSubscriptionFilter.SUBSCRIBED -> pageState.subscribedTotal.value ?: ""
                                            else -> ""
                                        })
                                    })
                                }
                            } }
                            AppSecondaryToolbar(
                                selectedTab = tabs.firstOrNull { it.id == pageState.selectedTab.value?.id },
                                tabs = tabs,
                                onTabClick = {
                                    val filter = pageState.tabs.firstOrNull { tab -> tab.id == it.id }
                                    if (filter != null) {
                                        // Only a clicked tab whose id matches one of
                                        // pageState.tabs changes the filter; the list is then
                                        // refreshed.
                                        pageState.selectedTab.value = filter
                                        pagingItems.refresh()
                                    }
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(AppTheme.colors.background)
                            )
                        }
                    }
                }
                // peek reads without triggering a load; the !! requires each index to hold a
                // loaded item.
                items(pagingItems.itemCount, key = { pagingItems.peek(it)!!.pagingItemId }, contentType = { "item" }) {
                    // Indexed get, unlike peek, reports the access to paging so it can load more
                    // near the end.
                    val product = pagingItems[it]!!
                    val currentAuctionState = product.auctionState
                    // Reruns every second for each composed item and writes currentPrice and
                    // remainingTime into the product.
                    LaunchedEffect(nowTick.value) {
                        // A missing auction state or remaining time counts as zero and clears
                        // currentPrice.
                        val remaining = currentAuctionState?.remainingMillis ?: 0L
                        if (remaining > 0) {
                            // The second formatDuration argument is true only below a minute:
                            // 45000 ms passes true, 90000 ms passes false.
                            product.currentPrice = context.getString(StringRes.auctionCountdownFormat, TimeFormatter.formatDuration(remaining, remaining < 60000L, true))
                        } else {
                            product.currentPrice = null
                        }
                        when (status) {
                            AuctionStatus.PREVIEW -> {
                                currentAuctionState?.beginTimeSeconds?.let {
                                    val begin = it * 1000
                                    val diff = begin - System.currentTimeMillis()
                                    // More than a day ahead shows the start date with a suffix; a
                                    // start 7,200,000 ms away goes to formatRemainingTime and
                                    // becomes "2" plus the hours text, and one already passed
                                    // gives null.
                                    if (diff > 86400000L) {
                                        product.remainingTime = TimeFormatter.formatDateTime(begin, false, false, true, true) + context.getString(StringRes.startsAtSuffix)
                                    } else {
                                        product.remainingTime = formatRemainingTime(diff, context, false)
                                    }
                                }
                            }
                            AuctionStatus.ON_GOING -> {
                                // A missing end time becomes 0, which formatRemainingTime turns
                                // into null.
                                product.remainingTime = formatRemainingTime(currentAuctionState?.endTimeSeconds?.let { it * 1000 - System.currentTimeMillis() } ?: 0L, context, isDDl = true)
                            }
                            else -> {
                            }
                        }
                    }
                    AuctionItem(product, status, {
                        onItemClicked(product, status)
                    }, {
                        // The pay action does nothing unless the auction state carries a
                        // winStoreOrderId.
                        currentAuctionState?.winStoreOrderId?.let { onPayClicked.invoke(it) }
                    })
                }
                // The footer is added only once items exist, so an empty list gets the empty
                // layout alone.
                if (pagingItems.itemCount > 0) {
                    item(contentType = "footer") {
                        LazyVerticalFooterItem(
                            loadState = pagingItems.loadState,
                            performRetry = { pagingItems.retry() }
                        )
                    }
                }
            }
            // The empty hint waits until appending has reached the end with no items, so it is not
            // shown while loading.
            if (pagingItems.loadState.append.endOfPaginationReached && pagingItems.itemCount == 0) {
                val hintResId = when (status) {
                    AuctionStatus.PREVIEW -> StringRes.emptyListHint
                    // For ongoing and ended lists the hint follows the chosen filter, with BID
                    // getting its own text.
                    AuctionStatus.ON_GOING, AuctionStatus.ENDED -> when (pageState.selectedTab.value) {
                        AuctionSubscriptionFilter.BID -> StringRes.emptyBidHint
                        AuctionSubscriptionFilter.SUBSCRIBED -> StringRes.emptyListHint
                    }
                }
                EmptyLayout(
                    stringResource(hintResId),
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                )
            }
        }
    }
}

// Minutes (at least one) up to an hour, whole hours beyond; null when the time is already over
private fun formatRemainingTime(tsMillis: Long, context: Context, isDDl: Boolean): String? {
    // Zero or negative time means the moment has passed, so nothing is shown.
    if (tsMillis <= 0L) {
        return null
    }
    if (tsMillis <= 3600000L) {
        // Minutes are floored and raised to 1: 30000 ms gives 1 and 3,600,000 ms gives 60; isDDl
        // picks the deadline wording, and this string ends with a space.
        return "${(tsMillis / 60000L).toInt().coerceAtLeast(1)}${context.getString(if (isDDl) StringRes.minutesLeftDeadline else StringRes.minutesLeft)} "
    }
    // Hours are floored, so 5,399,000 ms gives 1.
    return "${(tsMillis / 3600000L).toInt()}${context.getString(if (isDDl) StringRes.hoursLeftDeadline else StringRes.hoursLeft)}"
}
