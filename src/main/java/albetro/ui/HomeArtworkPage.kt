/*
 * Renders one home artwork tab as a paged staggered grid, with a date and tag filter row above it
 * for rank tabs. HomeArtworksPage looks up the tab's filter state in the view model, collects its
 * paging data, and hands the items and a shared grid scroll state to ArtworksList. Every refresh
 * path goes through refreshPage, which scrolls to the top and then reloads the paging data: view
 * model refresh events for this tab, tag selection, and date stepping. ArtworksList lays out a
 * leading spacer, the artwork cells (rank or plain), a load-state footer, and an empty
 * placeholder.
 */
package albetro.ui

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import artwork.filter.tabs.drawArtworkItem
import artwork.filter.tabs.prefetchArtworkItemCover
import com.netease.huajia.home_artwork.model.HomeArtworkTab
import com.netease.huajia.R
import app.exposure.ExposureObserverForLazyStaggeredGridState as TrackStaggeredGridExposure
import app.filter.ui.QuicklyFilterTagsBar
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import app.artworks.upload.ArtworkItem as UploadArtworkItem
import app.route.ArtworkNavigator
import app.category.HomeArtwork
import app.category.Category as PageReferer
import preview.isInComposePreviewMode
import app.theme.AppTheme
import app.theme.ThemeDefaults
import app.tracking.EventTracker
import artwork.ui.ArtworkUiUtil
import viewmodel.HomeArtworkRefreshEvent
import app.albetro.HomeArtworkViewModel
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader

/**
 * Horizontal inset applied to both sides of the grid and the filter row; it also sets the height
 * of the grid's leading spacer.
 */
private val contentPadding = 12.dp
/**
 * Gap used both between columns and between rows of the grid, so it also enters the column width
 * calculation.
 */
private val columnSpacing = 8.dp

@Composable
fun HomeArtworksPage(tab: HomeArtworkTab, viewModel: HomeArtworkViewModel) {
    // A tab with no entry in tabFilters renders nothing at all, so the caller must register the
    // tab before showing it.
    val pageState = viewModel.tabFilters[tab] ?: return
    val context = LocalContext.current
    val data = pageState.pagingData.collectAsLazyPagingItems()
    val state = rememberLazyStaggeredGridState()
    val cs = rememberCoroutineScope()
    // Keyed on the tab and its paging items, so the collector restarts when the page is rebound;
    // it only reacts to refresh events addressed to this tab.
    LaunchedEffect(tab, data) {
        viewModel.getRefreshEvents().filterIsInstance<HomeArtworkRefreshEvent>().collect {
            if (tab == it.tab) {
                refreshPage(state, data)
            }
        }
    }

    // 作品曝光上报
    TrackStaggeredGridExposure(
        state,
        2,
        { index ->
            if (index >= 0 && index < data.itemSnapshotList.size) {
                // Exposure is reported only when this tab is selected. A null or missing
                // tabSelected entry counts as not selected, and indexes outside the current
                // snapshot are ignored.
                EventTracker.logWorksExposure(
                    context,
                    HomeArtwork(tab.id),
                    data.itemSnapshotList.items[index].artwork.id
                )
            }
        },
        data.loadState.refresh,
        enabled = viewModel.tabSelected[tab] == true,
    )

    AppTheme {
        Column(Modifier.fillMaxSize()) {
            // The filter row appears only for rank tabs whose filter config carries tags; plain
            // tabs go straight to the grid.
            if (tab.isRank && tab.filterConfig.filterTags != null) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = contentPadding, end = contentPadding - 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val tags = tab.filterConfig.filterTags
                    val selectedTags = pageState.getFilterTags().value
                    QuicklyFilterTagsBar(
                        tags = tags,
                        selectedTags = selectedTags,
                        modifier = Modifier.weight(1f),
                        paddingValues = PaddingValues(horizontal = 0.dp, vertical = 6.dp),
                        tagSpacing = 4.dp,
                        itemSpacing = 0.dp,
                        onTagClicked = { tag, selected ->
                            if (selected) {
                                pageState.getFilterTags().value = listOf(tag)
                                cs.launch { refreshPage(state, data) }
                            }
                        }
                    )

                    // The date is read on each recomposition, so the arrows enable only while the
                    // matching pre or next neighbour is non-null.
                    val date = pageState.getDate()
                    dateSelector(
                        date = date.current,
                        preEnabled = date.pre != null,
                        nextEnabled = date.next != null,
                        size = 8.dp,
                        onPreClick = {
                            pageState.setDate(date = date.copy(null, date.pre, null))
                            cs.launch { refreshPage(state, data) }
                        },
                        onNextClick = {
                            pageState.setDate(date = date.copy(null, date.next, null))
                            cs.launch { refreshPage(state, data) }
                        }
                    )
                }
            }

            ArtworksList(
                artworkItems = data,
                scrollState = state,
                isRank = tab.isRank,
                pageReferer = HomeArtwork(tab.id),
                onClicked = {
                    val idx = data.itemSnapshotList.items.map { it.artwork.id }
                    ArtworkNavigator.openDetailForIds(
                        context,
                        idx,
                        it,
                        HomeArtwork(tab.id)
                    )
                }
            )
        }
    }
}

/**
 * Scrolling happens before refresh, so the reloaded list is shown from its first item instead of
 * the old scroll offset.
 */
private suspend fun refreshPage(scrollState: LazyStaggeredGridState, items: LazyPagingItems<UploadArtworkItem>) {
    scrollState.scrollToItem(0)
    items.refresh()
}

@Composable
fun ArtworksList(
    artworkItems: LazyPagingItems<UploadArtworkItem>,
    scrollState: LazyStaggeredGridState,
    isRank: Boolean,
    pageReferer: PageReferer,
    onClicked: (index: Int) -> Unit
) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val contentWidthDp = screenWidth - contentPadding * 2
    // Column count is derived from the screen width, with separate rules for rank and plain
    // layouts.
    val columnCount = if (isRank) {
        ArtworkUiUtil.rankSpanCount(screenWidth.value)
    } else {
        ArtworkUiUtil.staggeredSpanCount(screenWidth.value)
    }
    val rankTopImageSize = ArtworkUiUtil.rankFullWidthItemThumbnailWidth()
    val rankImageSize = ArtworkUiUtil.rankItemThumbnailWidth()
    val gridImageSize = ArtworkUiUtil.staggeredGridItemThumbnailWidth()
    // The preview-mode flag is passed as the data-saver argument of every thumbnail URL built
    // here.
    val dataSaver = isInComposePreviewMode

    ListPageLoader(
        items = artworkItems,
    ) {
        // 计算瀑布流列宽
        val columnWidth = ((contentWidthDp - columnSpacing * (columnCount - 1)) / columnCount).value.toInt().dp

        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(columnCount),
            modifier = Modifier.nestedScroll(rememberNestedScrollInteropConnection()),
            state = scrollState,
            contentPadding = PaddingValues(start = contentPadding, end = contentPadding, bottom = 96.dp),
            verticalItemSpacing = columnSpacing,
            horizontalArrangement = Arrangement.spacedBy(columnSpacing),
        ) {
            // The grid's contentPadding has no top value, so this full-line spacer supplies the
            // top gap inside the scrolling content. The constant key keeps it stable across
            // refreshes. Content type 1 keeps it apart from artwork cells (2) and the footer (3).
            item(
                key = "J89TnixuQzvXSLwDKNWV6AadIBy4epjR",
                contentType = 1,
                span = StaggeredGridItemSpan.FullLine
            ) {
                Spacer(Modifier.height(contentPadding))
            }

            if (isRank) {
                // 榜单：第一名占满整行
                items(
                    count = artworkItems.itemCount,
                    key = { index -> artworkItems.peek(index)!!.pagingItemId },
                    contentType = { 2 },
                    span = { index ->
                        if (index == 0) StaggeredGridItemSpan.FullLine else StaggeredGridItemSpan.SingleLane
                    }
                ) { index ->
                    val item = artworkItems[index]
                    // Rank cells pass an offset of 4 and the rank thumbnail width. Plain cells
                    // pass 6 and the grid thumbnail width.
                    prefetchArtworkItemCover(
                        items = artworkItems,
                        index = index,
                        offset = 4,
                        makeThumbnail = { artworkToPrefetch ->
                            artworkToPrefetch.getArtworkImageUrl(rankImageSize, dataSaver)
                        }
                    )
                    // Null placeholders compose an empty cell until their page arrives.
                    if (item != null) {
                        // Position 0 spans the full content width with the larger top thumbnail.
                        // Positions 1 and 2 take the silver and bronze tiers, and every later cell
                        // has no tier and uses the column width.
                        RankArtworkBaseLayout(
                            width = if (index == 0) contentWidthDp else columnWidth,
                            imageSize = if (index == 0) rankTopImageSize else rankImageSize,
                            rankType = when (index) {
                                0 -> RankTier.GOLD
                                1 -> RankTier.SILVER
                                2 -> RankTier.BRONZE
                                else -> null
                            },
                            item = item,
                            pageReferer = pageReferer,
                            onClicked = { onClicked(index) }
                        )
                    }
                }
            } else {
                items(
                    count = artworkItems.itemCount,
                    key = { index -> artworkItems.peek(index)!!.pagingItemId },
                    contentType = { 2 }
                ) { index ->
                    val item = artworkItems[index]
                    prefetchArtworkItemCover(
                        items = artworkItems,
                        index = index,
                        offset = 6,
                        makeThumbnail = { itemToPrefetch ->
                            itemToPrefetch.getArtworkImageUrl(gridImageSize, dataSaver)
                        }
                    )
                    if (item != null) {
                        drawArtworkItem(
                            item = item,
                            index = index,
                            pageReferer = pageReferer,
                        ) {
                            onClicked(index)
                        }
                    }
                }
            }

            // The footer showing append loading, error and retry appears only once at least one
            // item exists, which leaves the empty case to the placeholder below.
            if (artworkItems.itemCount > 0) {
                item(
                    contentType = 3,
                    span = StaggeredGridItemSpan.FullLine
                ) {
                    val state = artworkItems.loadState
                    LazyVerticalFooterItem(
                        loadState = state,
                        performRetry = { artworkItems.retry() }
                    )
                }
            }
        }

        // The placeholder appears only after a refresh finishes with no items, not while the first
        // load is running or after it fails. The vertical scroll modifier lets it fill the page
        // while still taking scroll input.
        if (artworkItems.loadState.refresh is LoadState.NotLoading && artworkItems.itemCount == 0) {
            EmptyLayout(
                title = "\u6682\u672a\u6536\u5f55\u4f5c\u54c1",
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                painter = painterResource(R.drawable.ic_empty),
            )
        }
    }
}
