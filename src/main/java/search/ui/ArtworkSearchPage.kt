/*
 * Renders an artwork search result screen from a search UI state object. The content composable
 * collects the state's paging flow into lazy paging items. When the state's pending flag is set
 * and the filter is shown, it either refreshes those items and scrolls to the top or calls the
 * state's paging initialisation. The result composable draws an optional sort-tab bar, then either
 * an empty layout or a staggered grid of artwork cards between a top anchor row and a load-state
 * footer. Picking a tab writes the chosen sort back into the state and sets the pending flag,
 * which drives the effect again; the grid scroll state is shared between that effect and the grid.
 */
package search.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.artworks.upload.ArtworkItem
import app.category.Category
import app.route.ArtworkNavigator
import artwork.filter.tabs.drawArtworkItem
import artwork.filter.tabs.prefetchArtworkItemCover as PrefetchArtworkItemCover
import artwork.ui.ArtworkUiUtil
import search.vm.ArtworkSearchUIState as CalriRenState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalDensity
import app.common.isLoaded
import utils.pxToDp
import app.layout.HomeSecondaryTabs
import app.layout.LazyVerticalFooterItem
import app.layout.Tab as HomeTab
import app.filter.ui.FilterIcon
import app.layout.ListPageLoader

@Composable
fun ArtworkSearchPage(filterState: CalriRenState, showFilter: Boolean, category: Category, onBack: () -> Unit) {
    // Only forwards its arguments and renames the state parameter; it keeps no state of its own.
    ArtworkSearchPageContent(state = filterState, showFilter = showFilter, category = category, onBack = onBack)
}

@Composable
private fun ArtworkSearchPageContent(state: CalriRenState, showFilter: Boolean, category: Category, onBack: () -> Unit) {
    // The scroll state is created here, not in the result composable, so that the pending-flag
    // effect can scroll the same grid that the result draws.
    val scrollState = rememberLazyStaggeredGridState()
    // This is null while the state offers no paging flow, and in that case nothing below is drawn.
    val pagingItems = state.getPagingFlow()?.collectAsLazyPagingItems()

    // Handle pending flag change
    LaunchedEffect(pagingItems, state.getPendingFlag(), showFilter) {
        if (state.getPendingFlag()) {
            if (!showFilter) return@LaunchedEffect
            state.setPendingFlag(false)
            // When isLoading reports true, the current items are reloaded in place and the grid
            // jumps to position 0. Otherwise the work is left to initPagingData on the state.
            if (state.isLoading()) {
                pagingItems?.refresh()
                scrollState.scrollToItem(0)
            } else {
                state.initPagingData()
            }
        }
    }

    if (pagingItems != null) {
        ArtworkSearchResult(
            items = pagingItems,
            category = category,
            onBack = onBack,
            gridState = scrollState,
            filterState = state,
        )
    }
}

@Composable
private fun ArtworkSearchResult(
    items: LazyPagingItems<ArtworkItem>,
    category: Category,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    gridState: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    filterState: CalriRenState? = null,
) {
    val context = LocalContext.current
    // The same column count sets the grid cells and the card thumbnail width below, so the
    // prefetched size matches the drawn cards.
    val columns = ArtworkUiUtil.staggeredSpanCount(LocalConfiguration.current.screenWidthDp.toFloat())

    Column(modifier = modifier) {
        if (filterState != null) {
            // The tab list is rebuilt only when getSortOptions returns a value that is not equal
            // to the last one. Each sort option becomes a tab with the same id and name.
            val tabs by remember(filterState.getSortOptions()) {
                mutableStateOf(filterState.getSortOptions().map { HomeTab(id = it.id, name = it.name) })
            }
            // The derived state looks up the tab whose id matches the selected sort. It is null
            // when nothing matches, and TopBar then hides the tabs.
            val selectedTab by remember(tabs) {
                derivedStateOf {
                    tabs.find { it.id == filterState.getSelectedSort()?.id }
                }
            }
            // showBack is null when the state has no filter config, which hides the filter icon.
            // Otherwise it tells whether any filter is active.
            TopBar(
                tabs = tabs,
                selectedTab = selectedTab,
                onTabSelected = { tab ->
                    filterState.setSelectedSort(filterState.getSortOptions().find { it.id == tab.id })
                    filterState.setPendingFlag(true)
                },
                showBack = filterState.getFilterConfig()?.hasActiveFilters(),
                onBack = onBack,
            )
        }

        ListPageLoader(items) {
            // The empty layout needs both a finished load and zero items, so a load that is still
            // running with no items draws the grid instead.
            if (items.loadState.isLoaded() && items.itemCount == 0) {
                HomeSearchEmptyLayout()
            } else {
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(columns),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    verticalItemSpacing = 8.dp,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Full-width anchor item at the top of the grid
                    item(
                        key = "YxKiTJVmJR5zYELvDpx1KmjGPVGMtlYT",
                        contentType = "first_item_anchor",
                        span = StaggeredGridItemSpan.FullLine,
                    ) {
                        // The anchor is 1 pixel tall, converted to dp.
                        Spacer(modifier = Modifier.fillMaxWidth().height(pxToDp(1f)))
                    }
                    items(
                        count = items.itemCount,
                        key = { index -> items[index]!!.pagingItemId },
                        contentType = { "artwork_card" },
                    ) { index ->
                        val item = items[index]!!
                        val dark = LocalInspectionMode.current
                        // Prefetches covers for up to 6 items ahead, using the same columns and
                        // dark flag as the card so the prefetched thumbnail URL matches the one
                        // drawn.
                        // The thumbnail is a card's width: the screen's width in pixels over the columns.
                        val cardWidthPx = (LocalConfiguration.current.screenWidthDp * LocalDensity.current.density / columns).toInt()
                        // For example, with a 411 dp screen, a density of 2.625 and 2 columns, the
                        // width is 411 × 2.625 / 2 ≈ 539.4, which truncates to 539 px.
                        PrefetchArtworkItemCover(items, index, 6) { itemToPrefetch -> itemToPrefetch.getArtworkImageUrl(cardWidthPx, dark) }
                        // A click passes the ids of the loaded items in the current snapshot, plus
                        // the tapped index and the category, to the detail navigator.
                        drawArtworkItem(
                            item,
                            index,
                            category,
                            onClicked = { ArtworkNavigator.openDetailForIds(context, items.itemSnapshotList.items.map { it.artwork.id }, index, category) }
                        )
                    }
                    // The footer shows the paging load state and retries through items.retry. It
                    // is added only when at least one item exists.
                    if (items.itemCount > 0) {
                        item(
                            key = "jpZBjULxRLMnhzzzqunhaDsX9kq7nMOu",
                            contentType = "artwork_footer",
                            span = StaggeredGridItemSpan.FullLine,
                        ) {
                            LazyVerticalFooterItem(
                                loadState = items.loadState,
                                performRetry = items::retry
                            )
                        }
                    }
                }
            }
        }
    }
}

// ── Top Bar ───────────────────────────────────
@Composable
private fun TopBar(tabs: List<HomeTab>, selectedTab: HomeTab?, onTabSelected: (HomeTab) -> Unit, showBack: Boolean?, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // Tabs need a matched selected tab and a non-empty list. The button needs a non-null showBack.
    // When neither holds, the bar takes up no space.
    val showTabs = selectedTab != null && tabs.isNotEmpty()
    val showButton = showBack != null
    if (!showTabs && !showButton) return
    Row(
        modifier = modifier.padding(horizontal = 4.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showTabs) {
            HomeSecondaryTabs(
                tabs = tabs,
                selectedTab = selectedTab ?: tabs.first(),
                modifier = Modifier.weight(1f),
                scrollable = true,
                contentPadding = PaddingValues(vertical = 2.dp),
                onTabClicked = onTabSelected
            )
        } else {
            // The spacer takes the remaining width so that the filter icon still sits at the end
            // of the row.
            Spacer(modifier = Modifier.weight(1f))
        }
        if (showButton) {
            // The icon is marked active when filters are active, and tapping it calls onBack.
            FilterIcon(
                isActive = showBack ?: false,
                onClick = onBack,
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 6.dp)
            )
        }
    }
}
