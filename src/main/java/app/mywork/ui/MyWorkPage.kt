/*
 * Renders the my-works screen: a filter bar and an overlaid expandable tab panel above a
 * two-column staggered grid of paged artworks, with a bottom bar under the grid. MyWorkPage
 * creates the paging items and scroll state, hands them to ArtworkList, and starts one collector
 * that applies view-model events to those same instances. Tab selection, sorting and removal go
 * through the tab store in uiState and then the view model. In management mode, tapping a card
 * toggles its selection instead of opening it.
 */
package app.mywork.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.core.model.artwork.Artwork
import app.artworks.upload.ArtworkTopFilterBarTabTag as CustomFilterOption
import app.artwork.filter.tabs.ArtworkMarkerLabel
import artwork.filter.tabs.ArtworkTopExpandedTabs
import artwork.filter.tabs.ArtworkTopFilterBar
import app.button2.AppCheckBoxIcon as AppCheckBox
import app.image.AppImage
import app.interaction.clickableHuajia as clickableItem
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import lanvatro.MyWorksViewModel
import com.netease.huajia.R
import app.theme.AppTheme

/**
 * Lays out paged artworks in two fixed columns, with a full-width spacer header and a load-state
 * footer. An empty-state layout is shown when a finished refresh loaded nothing.
 */
@Composable
private fun ArtworkList(
    pagingItems: LazyPagingItems<Artwork>,
    onItemClick: (Int) -> Unit,
    scrollState: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    viewModel: MyWorksViewModel = viewModel(),
) {
    val context = LocalContext.current
    val spacing = 8.dp
    val contentPadding = 12.dp
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Half of what remains after both side paddings and the single gap between the two columns; a
    // 360dp screen gives (360 - 24 - 8) / 2 = 164dp per card.
    val columnWidth = (screenWidth - contentPadding * 2 - spacing * 1) / 2
    val displayMode = !viewModel.uiState.isInManagementMode()

    ListPageLoader(
        items = pagingItems,
        enabled = displayMode,
    ) {
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            state = scrollState,
            contentPadding = PaddingValues(horizontal = contentPadding),
            verticalItemSpacing = spacing,
            horizontalArrangement = Arrangement.spacedBy(spacing),
        ) {
            // This empty header is grid position 0, so scrolling to item 0 lands here and artworks
            // start at grid position 1 while their paging index still starts at 0.
            item(key = "header", contentType = 0, span = StaggeredGridItemSpan.FullLine) {
                Spacer(modifier = Modifier.fillMaxWidth())
            }
            // Keys use peek so building keys triggers no page loads; the content reads
            // pagingItems[index], which lets paging fetch more as items are drawn. Both assume
            // every index below itemCount holds a loaded item.
            items(
                count = pagingItems.itemCount,
                key = { index -> pagingItems.peek(index)!!.pagingItemId },
                contentType = { 1 }
            ) { index ->
                val artwork = pagingItems[index]!!
                // The click lambda captures this value, so a tap toggles relative to the selection
                // the card was last composed with.
                val selected = viewModel.uiState.isWorkSelected(artwork.id)
                artworkCard(
                    modifier = Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null),
                    artwork = artwork,
                    selectionMode = viewModel.uiState.isInManagementMode(),
                    onClick = {
                        if (viewModel.uiState.isInManagementMode()) {
                            // A selected card is removed from the selection and an unselected one
                            // is added; a single tap passes true to addSelectedWorks, whereas the
                            // tag-refresh event passes false for the whole snapshot.
                            if (selected) {
                                viewModel.uiState.removeSelectedWorks(
                                    listOf(artwork.id)
                                )
                            } else {
                                viewModel.uiState.addSelectedWorks(
                                    context,
                                    listOf(artwork.id),
                                    true,
                                )
                            }
                            // Called after either change, so the check sees the updated selection.
                            viewModel.checkAllSelectedEvent()
                        } else {
                            // The paging index, not the grid position, is forwarded.
                            onItemClick(index)
                        }
                    },
                    selected = selected,
                    itemWidth = columnWidth.value
                )
            }
            // With no items loaded, there is no footer, leaving the space to the empty layout.
            if (pagingItems.itemCount > 0) {
                item(key = "footer", contentType = { 2 }, span = StaggeredGridItemSpan.FullLine) {
                    // The whole load state is passed so the footer can reflect appends; retry
                    // re-runs the load that failed.
                    val footerState = pagingItems.loadState
                    LazyVerticalFooterItem(
                        loadState = footerState,
                        performRetry = { pagingItems.retry() },
                    )
                }
            }
        }
        // Shown only when the last refresh finished without error and produced zero items; while
        // loading or after an error it stays hidden.
        if (pagingItems.loadState.refresh is LoadState.NotLoading && pagingItems.itemCount == 0) {
            EmptyLayout(
                stringResource(R.string.my_work_empty),
                Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * Composes nothing at all while the view model has no paging flow.
 */
@Composable
fun MyWorkPage(
    viewModel: MyWorksViewModel,
    onItemClick: (Int) -> Unit,
    bottomBar: @Composable () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val pagingFlow = viewModel.pagingFlow ?: return
    val pagingItems = pagingFlow.collectAsLazyPagingItems()
    val scrollState = rememberLazyStaggeredGridState()
    // Keyed on Unit, the collector starts once when this enters composition and is cancelled when
    // it leaves, so only one collector runs at a time.
    LaunchedEffect(Unit) {
        viewModel.events.collect(ArtworkStateCollector(scrollState, pagingItems, viewModel, context))
    }
    val filterState = viewModel.uiState.tabStore
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The top bar appears only when some tab is selected.
        if (filterState.getSelectedTab() != null) {
            ArtworkTopFilterBar(
                state = filterState,
                onTabClicked = { tab ->
                    filterState.setSelectedTab(tab)
                    viewModel.refreshPage(true, false)
                    filterState.updateExpanded(false)
                },
                onExpandedClicked = { filterState.updateExpanded(!filterState.isExpanded()) },
                modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                expanded = true,
            )
        }
        // Weight 1 gives this Box all height left under the filter bar; the expanded tabs are
        // composed after the inner Column in the same Box, so they draw over the list and the
        // bottom bar.
        Box(modifier = Modifier.weight(1f)) {
            Column(modifier = Modifier.fillMaxSize()) {
                Box(modifier = Modifier.weight(1f)) {
                    ArtworkList(
                        pagingItems = pagingItems,
                        onItemClick = onItemClick,
                        scrollState = scrollState,
                        viewModel = viewModel,
                    )
                }
                bottomBar()
            }
            val selectedTab = filterState.getSelectedTab()
            // The expanded panel needs both more than one tab and a selected tab.
            if (filterState.hasMultipleTabs() && selectedTab != null) {
                val name = !viewModel.uiState.isInManagementMode()
                val value = filterState.getTabs()
                ArtworkTopExpandedTabs(
                    expanded = filterState.isExpanded(),
                    tabs = value,
                    selectedFolder = selectedTab,
                    onTabSelectedAndRefresh = { tab ->
                        filterState.setSelectedTab(tab)
                        filterState.updateExpanded(false)
                        viewModel.refreshPage(true, false)
                    },
                    onCollapse = { filterState.updateExpanded(false) },
                    isManaging = name,
                    isSorting = filterState.isSorting(),
                    onSort = { sortedTabs ->
                        if (!filterState.isSorting()) {
                            // The first sort press only switches sorting on; the next press
                            // compares the new order and saves or discards it.
                            filterState.setSorting(true)
                        } else {
                            // Current tabs are narrowed to those in sortedTabs, so the equality
                            // check compares order over the same set: current [A, B, C] against
                            // [B, A, C] differ and are saved, while an unchanged order only ends
                            // sorting.
                            val tabs = filterState.getTabs().filter { sortedTabs.contains(it) }
                            if (tabs != sortedTabs) {
                                // Only custom tabs are sent and stored; tabs of other kinds in
                                // sortedTabs are left out.
                                val customTabs = sortedTabs.filterIsInstance<CustomFilterOption>()
                                val tabIds = customTabs.map { it.tag }
                                // The tabs are replaced and sorting ends only inside the callback
                                // given to updateArtworkTagsSort, not right after the call.
                                viewModel.updateArtworkTagsSort(tabIds) {
                                    filterState.setTabs(context, customTabs)
                                    filterState.setSorting(false)
                                }
                            } else {
                                filterState.setSorting(false)
                            }
                        }
                    },
                    onRemove = { tabToRemove ->
                        val selected = filterState.getSelectedTab()
                        viewModel.removeArtworkTag(context, tabToRemove.tag) {
                            // The selection is captured before removal; the page reloads only if
                            // the removed tab had the same id as the tab selected at that moment.
                            if (selected?.getId() == tabToRemove.getId()) {
                                viewModel.refreshPage(true, false)
                            }
                        }
                    },
                )
            }
        }
    }
}

/**
 * Width-to-height ratio for sizing cards: a dimension of 1 or less falls back to square, otherwise
 * the ratio is clamped to 0.25..4, so 1000×4000 gives 0.25 and 3000×500 gives 4 rather than 6.
 */
private fun Artwork.aspectRatioForDisplay(): Float {
    return if (imageWidth <= 1f || imageHeight <= 1f) {
        1f
    } else {
        (imageWidth.toFloat() / imageHeight).coerceIn(0.25f, 4f)
    }
}

/**
 * Draws one card whose height follows its width and aspect ratio, with the image, a dimming
 * overlay and marker label when the artwork has a marker, and a checkbox while selecting.
 */
@Composable
private fun artworkCard(
    modifier: Modifier = Modifier,
    artwork: Artwork,
    selectionMode: Boolean,
    onClick: () -> Unit,
    selected: Boolean,
    itemWidth: Float
) {
    val aspectRatio = artwork.aspectRatioForDisplay()
    // With width 164, ratio 0.5 gives a 328dp card and ratio 4 gives 41dp.
    val cardHeight = (itemWidth / aspectRatio).dp
    // Clipping comes before the click modifier, so the press indication stays inside the rounded
    // corners; the border is drawn on top afterwards.
    Box(
        modifier = modifier
            .height(cardHeight)
            .clip(RoundedCornerShape(4.dp))
            .clickableItem("", onClick = onClick)
            .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
    ) {
        AppImage(
            url = artwork.fileUrl,
            width = itemWidth.dp,
            height = cardHeight,
            cornerRadius = 4.dp,
        )
        // The overlay darkens the whole card at 40% black, and the label sits at its top-start
        // corner.
        artwork.marker?.let { marker ->
            Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f))) {
                ArtworkMarkerLabel(
                    marker = marker,
                    paddingValue = PaddingValues(horizontal = 4.dp, vertical = 1.dp),
                    backgroundShape = RoundedCornerShape(
                        topStart = 4.dp,
                        topEnd = 0.dp,
                        bottomEnd = 4.dp,
                        bottomStart = 0.dp,
                    ),
                    space = 1.dp,
                )
            }
        }
        // The checkbox has no click handler of its own; the card's onClick does the toggling.
        if (selectionMode) {
            AppCheckBox(
                checked = selected,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp),
                iconSize = 24.dp,
            )
        }
    }
}
