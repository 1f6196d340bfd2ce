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
import artwork.card.DrawArtworkItem
import artwork.filter.tabs.PrefetchArtworkItemCover
import artwork.ui.ArtworkUiUtil
import app.calriren.CalriRenState
import preview.isInComposePreviewMode
import app.common.isLoaded
import app.dimen.pxToDp
import app.layout.AppSecondaryTabs
import app.layout.FooterContent
import app.layout.Tab as HomeTab
import app.filter.ui.FilterIcon
import app.layout.ListPageLoader

@Composable
fun ArtworkSearchPage(filterState: CalriRenState, showFilter: Boolean, category: Category, onBack: () -> Unit) {
    ArtworkSearchPageContent(state = filterState, showFilter = showFilter, category = category, onBack = onBack)
}

@Composable
private fun ArtworkSearchPageContent(state: CalriRenState, showFilter: Boolean, category: Category, onBack: () -> Unit) {
    val scrollState = rememberLazyStaggeredGridState()
    // Null until the state has a paging flow; nothing below the effect is drawn until then.
    val pagingItems = state.pagingFlow?.collectAsLazyPagingItems()

    // Handle pending flag change
    LaunchedEffect(pagingItems, state.pendingFlag, showFilter) {
        if (state.pendingFlag) {
            if (!showFilter) return@LaunchedEffect
            // Cleared before refreshing or loading, so the flag write does not relaunch this
            // effect into a second refresh.
            state.pendingFlag = false
            // Once results exist, a refresh reuses the current paging flow and scrolls to the top
            // so the new ordering is seen from its first item; otherwise load() must run first.
            if (state.hasLoaded) {
                pagingItems?.refresh()
                scrollState.scrollToItem(0)
            } else {
                state.load()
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
    val columns = ArtworkUiUtil.staggeredSpanCount()

    Column(modifier = modifier) {
        if (filterState != null) {
            val tabs by remember(filterState.sortOptions) {
                mutableStateOf(filterState.sortOptions.map { HomeTab(id = it.id, name = it.name) })
            }
            // Derived rather than computed inline, so a change to selectedSort updates the
            // highlight without rebuilding the tab list.
            val selectedTab by remember(tabs) {
                derivedStateOf {
                    tabs.find { it.id == filterState.selectedSort?.id }
                }
            }
            TopBar(
                tabs = tabs,
                selectedTab = selectedTab,
                onTabSelected = { tab ->
                    filterState.selectedSort = filterState.sortOptions.find { it.id == tab.id }
                    filterState.pendingFlag = true
                },
                showBack = filterState.filterConfig?.isSelected,
                onBack = onBack,
            )
        }

        ListPageLoader(items) {
            // The empty view is shown only after loading has finished, so an in-flight first page
            // does not flash it.
            if (items.loadState.isLoaded && items.itemCount == 0) {
                SearchEmptyView()
            } else {
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(2),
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
                        // One-pixel full-width spacer kept as the first grid item, giving the grid
                        // a fixed top item ahead of the paged cards.
                        Spacer(modifier = Modifier.fillMaxWidth().height(pxToDp(1f)))
                    }
                    items(
                        count = items.itemCount,
                        key = { index -> items[index]!!.pagingItemId },
                        contentType = { "artwork_card" },
                    ) { index ->
                        val item = items[index]!!
                        val dark = isInComposePreviewMode()
                        // Prefetches covers for up to 6 items ahead, using the same columns and
                        // dark flag as the card so the prefetched thumbnail URL matches the one
                        // drawn.
                        PrefetchArtworkItemCover(items, index, 6) { itemToPrefetch -> itemToPrefetch.getArtworkThumbnailUrl(columns, dark) }
                        item.DrawArtworkItem(
                            /* columns = */ columns,
                            /* category = */ category,
                            showLabel = true,
                            onClick = { ArtworkNavigator.openDetailForIds(context, items.itemSnapshotList.items.map { it.artwork.id }, index, category) }
                        )
                    }
                    // The footer is left out while the list is empty; loading and error states
                    // there are drawn by ListPageLoader.
                    if (items.itemCount > 0) {
                        item(
                            key = "jpZBjULxRLMnhzzzqunhaDsX9kq7nMOu",
                            contentType = "artwork_footer",
                            span = StaggeredGridItemSpan.FullLine,
                        ) {
                            FooterContent(
                                loadState = items.loadState,
                                onRetry = items::retry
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
    // Tabs appear only when a selected tab matches one of them; a null showBack hides the filter
    // button, so with neither the bar takes no space.
    val showTabs = selectedTab != null && tabs.isNotEmpty()
    val showButton = showBack != null
    if (!showTabs && !showButton) return
    Row(
        modifier = modifier.padding(horizontal = 4.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showTabs) {
            AppSecondaryTabs(
                tabs = tabs,
                selectedTab = selectedTab ?: tabs.first(),
                edgePadding = 0.dp,
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(vertical = 2.dp),
                onTabSelected = onTabSelected
            )
        } else {
            // Keeps the filter button pushed to the end when no tabs are shown.
            Spacer(modifier = Modifier.weight(1f))
        }
        if (showButton) {
            FilterIcon(
                selected = showBack ?: false,
                onClick = onBack,
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 6.dp)
            )
        }
    }
}
