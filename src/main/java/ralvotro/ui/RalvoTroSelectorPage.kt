/*
 * Builds a two-tab selection screen: a top bar, then a rounded card holding a tab toolbar and
 * tab-specific filter controls over either a grid of official types or a staggered grid of store
 * goods, with a shopping cart entrance floating at its bottom end. All state lives in
 * PhysicalTypeSelectorViewModel. selectedTab decides which grid is composed. The boolean notice
 * flags officialTabNoticeVisible and storeTabNoticeVisible serve as refresh signals: filter
 * controls set them true, and the matching grid's LaunchedEffect, keyed on the flag, refreshes its
 * pager and sets it back to false. Tab ids are turned into RalvoTroRoutes.WorkshopTab by matching
 * id, and an id with no match yields null.
 */
package ralvotro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.R as CommonR
import app.physical.repo.PhysicalRepository
import app.common.isLoaded
import app.route.RalvoTroRoutes
import app.category.ListPage as PageSource
import ralvibex.NorbeRaGoodsItem
import com.netease.huajia.R
import ralvibex.rememberGoodsItemStyle as rememberNorbeRaItemState
import app.filter.ui.QuicklyFilterTagsBar as QuickFilterTagsRow
import theme.ThemeTokens as AppTheme
import app.tracking.CommissionSource
import app.tracking.EventTracker
import app.ralvotro.detail.PhysicalTypeSelectorViewModel
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem as FooterContent
import app.layout.ListPageLoader as PullRefreshContent
import app.layout.Tab
import app.layout.AppSecondaryToolbar

/**
 * Outer horizontal padding of the official grid, also subtracted twice when sizing its covers.
 */
private val pagePadding = 12.dp
/**
 * Only used in the cover width calculation; the grids themselves space items 8dp apart.
 */
private val gridSpacing = 12.dp
/**
 * Subtracted once in the cover width calculation.
 */
private val gridContentPadding = 16.dp

/**
 * Serves both as the corner radius of the card and of the tab header background.
 */
val cardPadding = 8.dp

/**
 * Draws a full-width surface-coloured card whose top corners are always rounded; the same shape is
 * used for clipping and for the background so the fill never shows outside the clip.
 */
@Composable
private fun CardContainer(
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null,
) {
    // Bottom corners are only rounded when there is content to show
    Box(
        modifier =
        Modifier
            .then(modifier)
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = cardPadding,
                    topEnd = cardPadding,
                    bottomStart = if (content != null) cardPadding else 0.dp,
                    bottomEnd = if (content != null) cardPadding else 0.dp,
                ),
            )
            .background(
                MaterialTheme.colors.surface,
                RoundedCornerShape(
                    topStart = cardPadding,
                    topEnd = cardPadding,
                    bottomStart = if (content != null) cardPadding else 0.dp,
                    bottomEnd = if (content != null) cardPadding else 0.dp,
                ),
            ),
    ) {
        // With null content the box still paints its background, just with square bottom corners.
        content?.invoke()
    }
}

/**
 * Official tab: a fixed two-column grid of paged types, each opening the detail route by id when
 * clicked.
 */
@Composable
private fun RalvoTroFromOfficial(
    viewModel: PhysicalTypeSelectorViewModel,
    routeToOfficialGoodsDetail: (String) -> Unit,
) {
    // Screen width in dp from the current configuration, so cover size follows rotation or
    // resizing.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Cover height of each card; for a 360dp screen: 360 - 24 - 24 - 16 = 296, halved to 148dp.
    val width = (screenWidth - pagePadding * 2 - gridSpacing * 2 - gridContentPadding * 1) / 2
    // The official types' pager, cached in the view model's scope.
    val lazyPagingItems = viewModel.physicalTypes.collectAsLazyPagingItems()
    val selectedTab = viewModel.selectedTab.value
    // Runs on first composition and again each time the selected tab changes; since this
    // composable is only composed while the official tab is selected, in practice it refreshes the
    // pager on each entry to the tab.
    LaunchedEffect(selectedTab) {
        when (selectedTab?.id?.let { id -> RalvoTroRoutes.WorkshopTab.values().firstOrNull { it.id == id } }) {
            RalvoTroRoutes.WorkshopTab.OFFICIAL -> {
                lazyPagingItems.refresh()
            }

            RalvoTroRoutes.WorkshopTab.STORE -> {}

            null -> {}
        }
    }

    // Keyed on the flag's value, so it runs on first composition and on every change of the flag,
    // whether to true or back to false; each run refreshes the list and clears the flag.
    LaunchedEffect(viewModel.officialTabNoticeVisible.value) {
        lazyPagingItems.refresh()
        viewModel.officialTabNoticeVisible.value = false
    }
    PullRefreshContent(
        items = lazyPagingItems,
        isRefreshing = false,
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            contentPadding =
            PaddingValues(
                start = pagePadding,
                end = pagePadding,
                bottom = 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The empty layout appears only after loading reports completion with zero items;
            // while the first page is still loading the else branch runs with no items and just
            // the footer.
            if (lazyPagingItems.loadState.isLoaded() && lazyPagingItems.itemCount == 0) {
                // Spans the full row so the empty layout is not squeezed into one column.
                item(span = { GridItemSpan(maxLineSpan) }, contentType = 3) {
                    EmptyLayout(
                        title = "",
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            } else {
                // Keys come from peek so building them does not trigger page loads, while indexing
                // in the item body does. Both !! calls require that the pager never yields null
                // placeholders. The click re-reads the item and does nothing if it or its id is
                // null.
                items(
                    lazyPagingItems.itemCount,
                    key = { lazyPagingItems.peek(it)!!.pagingItemId },
                    contentType = { 1 },
                ) { index ->
                    PhysicalTypeSelectorItemLayout(
                        modifier = Modifier.fillMaxWidth(),
                        type = lazyPagingItems[index]!!,
                        coverHeight = width,
                        onClick = {
                            lazyPagingItems[index]?.id?.let { routeToOfficialGoodsDetail(it) }
                        },
                    )
                }
                // Footer is added whenever the list is not in the empty state, even with zero
                // items during loading.
                item(span = { GridItemSpan(maxLineSpan) }, contentType = 4) {
                    OfficialRalvoTroFooter(lazyPagingItems)
                }
            }
        }
    }
}

/**
 * Store tab: a two-column staggered grid of goods with an empty state that can clear the active
 * filter.
 */
@Composable
private fun RalvoTroFromStore(viewModel: PhysicalTypeSelectorViewModel) {
    val context = LocalContext.current
    val lazyState = rememberLazyStaggeredGridState()
    val lazyPagingItems = viewModel.goodsPager.collectAsLazyPagingItems()
    // Shared item style passed to every goods card in this grid.
    val itemState = rememberNorbeRaItemState()
    val selectedTab = viewModel.selectedTab.value
    // Refreshes the goods pager on entry to the store tab, mirroring the official tab's effect.
    LaunchedEffect(selectedTab) {
        when (selectedTab?.id?.let { id -> RalvoTroRoutes.WorkshopTab.values().firstOrNull { it.id == id } }) {
            RalvoTroRoutes.WorkshopTab.STORE -> {
                lazyPagingItems.refresh()
            }

            RalvoTroRoutes.WorkshopTab.OFFICIAL -> {}

            null -> {}
        }
    }

    // Besides refreshing, scrolls back to the top so a changed sort or filter is viewed from its
    // first item; runs on any change of the flag's value.
    LaunchedEffect(viewModel.storeTabNoticeVisible.value) {
        lazyPagingItems.refresh()
        lazyState.scrollToItem(0)
        viewModel.storeTabNoticeVisible.value = false
    }
    PullRefreshContent(
        items = lazyPagingItems,
        isRefreshing = false,
    ) {
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            state = lazyState,
            contentPadding = PaddingValues(horizontal = 12.dp),
            verticalItemSpacing = 8.dp,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A full-width spacer with a fixed key forms the top gap inside the scrolling content,
            // so the gap scrolls away with the list.
            item(
                key = "xI5rjPEvCfIJi5x33ARd6O1DuBABN2bL",
                contentType = 2,
                span = StaggeredGridItemSpan.FullLine,
            ) {
                Spacer(modifier = Modifier.height(12.dp))
            }
            // Empty state shown only once loading is complete and nothing came back.
            if (lazyPagingItems.loadState.isLoaded() && lazyPagingItems.itemCount == 0) {
                item(contentType = 3, span = StaggeredGridItemSpan.FullLine) {
                    // Message and button depend on whether the filter has a selection; without one
                    // the button text is empty.
                    EmptyLayout(
                        title = stringResource(
                            if (viewModel.filterConfig?.hasSelection() == true) {
                                R.string.physical_store_goods_empty_filtered
                            } else {
                                R.string.physical_store_goods_empty
                            },
                        ),
                        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                        buttonText = if (viewModel.filterConfig?.hasSelection() == true) {
                            stringResource(CommonR.string.reset_filter)
                        } else {
                            ""
                        },
                        onButtonClick = {
                            viewModel.filterConfig?.reset()
                            viewModel.storeTabNoticeVisible.value = true
                        },
                    )
                }
            } else {
                // Same peek-based keys and non-null requirement as the official grid.
                items(
                    lazyPagingItems.itemCount,
                    key = { lazyPagingItems.peek(it)!!.pagingItemId },
                    contentType = { 1 },
                ) { index ->
                    val item = lazyPagingItems[index]!!
                    // Clicking opens the shop goods detail for this item's goods id, tagged with
                    // the store goods list as the page source.
                    NorbeRaGoodsItem(
                        item = item,
                        itemsSharedState = itemState,
                        onItemClicked = {
                            RalvoTroRoutes.openShopGoodsDetail(
                                context,
                                item.goods.id,
                                PageSource.PHYSICAL_STORE_GOODS_LIST,
                            )
                        },
                    )
                }
                // Unlike the official grid, the footer is omitted while there are no items.
                if (lazyPagingItems.itemCount > 0) {
                    item(
                        key = "PCIABO8ZI53sP5YZWCxSi9trXDAB8wzB",
                        contentType = 4,
                        span = StaggeredGridItemSpan.FullLine,
                    ) {
                        // The footer gets the load state and a retry callback that re-requests
                        // failed pages.
                        FooterContent(lazyPagingItems.loadState, { lazyPagingItems.retry() })
                    }
                }
            }
        }
    }
}

/**
 * Screen entry point; the view model defaults to the one scoped to the current owner, and
 * navigation is delegated to the passed callbacks.
 */
@Composable
fun RalvoTroSelectorPage(
    viewModel: PhysicalTypeSelectorViewModel = viewModel(),
    routeToOfficialGoodsDetail: (String) -> Unit,
    routeToShoppingCart: () -> Unit,
    onFilterClicked: () -> Unit,
    onBackClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Sort tabs are rebuilt only when the filterOptionGroups instance changes; each tab copies the
    // group's id and resolves its name string at build time.
    val sortTabs by remember(viewModel.filterOptionGroups) {
        mutableStateOf(
            viewModel.filterOptionGroups.map {
                Tab(
                    id = it.id,
                    name = context.getString(it.tabNameResId),
                )
            },
        )
    }
    val selectedSortOption = viewModel.selectedFilter
    // The selected sort tab is found by id and is null if no tab matches; it is recomputed only
    // when the selected option changes.
    val selectedSortTab by remember(selectedSortOption) {
        mutableStateOf(sortTabs.firstOrNull { it.id == selectedSortOption.id })
    }
    // May be null, in which case the sort bar receives null for isFiltering.
    val filterConfig = viewModel.filterConfig

    // Layers the page background under the content column.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background)) {
        RalvoTroSelectorBackground()
        Column(modifier = Modifier.statusBarsPadding()) {
            // The review tip badge flag is collected from the repository, starting as false until
            // a value arrives.
            RalvoTroSelectorTopBar(
                onBackClicked,
                PhysicalRepository.observeOrderReviewTipBadge().collectAsState(false).value,
            )
            // Takes all height left below the top bar; the cart entrance is drawn over the card
            // inside this box.
            Box(modifier = Modifier.weight(1f)) {
                CardContainer(modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp)) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        val selectedTab = viewModel.selectedTab.value
                        // Toolbar and filter controls are only shown once a tab is selected.
                        if (selectedTab != null) {
                            Column(
                                modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .background(
                                        MaterialTheme.colors.surface,
                                        RoundedCornerShape(topStart = cardPadding, topEnd = cardPadding),
                                    )
                                    .padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 4.dp),
                            ) {
                                // onTabClick stores the tab before mapping it; a tab whose id
                                // matches no WorkshopTab is still selected but logs no tracking
                                // event.
                                AppSecondaryToolbar(
                                    Modifier.padding(horizontal = 0.dp, vertical = 4.dp),
                                    selectedTab,
                                    viewModel.tabs.value,
                                    onTabClick = { tab ->
                                    viewModel.selectedTab.value = tab
                                    val workshopTab = RalvoTroRoutes.WorkshopTab.values()
                                        .firstOrNull { it.id == tab.id } ?: return@AppSecondaryToolbar
                                    EventTracker.logGoodsListBazaarTabClick(
                                        context,
                                        when (workshopTab) {
                                            RalvoTroRoutes.WorkshopTab.OFFICIAL -> CommissionSource.OFFICIAL
                                            RalvoTroRoutes.WorkshopTab.STORE -> CommissionSource.STORE
                                        },
                                    )
                                })
                                // Picks the filter controls for the current tab; an unmatched id
                                // falls back to the official quick filter row.
                                when (RalvoTroRoutes.WorkshopTab.values().firstOrNull { it.id == selectedTab.id }) {
                                    null, RalvoTroRoutes.WorkshopTab.OFFICIAL -> {
                                        val quickFilterTags = viewModel.quickFilterTags.value
                                        val typeFilterTags = viewModel.typeFilterTags.value
                                        QuickFilterTagsRow(
                                            typeFilterTags,
                                            quickFilterTags,
                                            Modifier.fillMaxWidth(),
                                            PaddingValues(horizontal = 0.dp, vertical = 6.dp),
                                            4.dp,
                                            0.dp,
                                            40.dp,
                                            AppTheme.typography.caption,
                                        ) { tag, checked ->
                                            viewModel.quickFilterTags.value =
                                                ArrayList(viewModel.quickFilterTags.value).apply {
                                                    // A new list is built and assigned so the state
                                                    // holder sees a changed value; editing the existing
                                                    // list in place would not notify it.
                                                    if (checked) add(tag) else remove(tag)
                                                }
                                            // Signals the official grid to refresh with the new
                                            // tags.
                                            viewModel.officialTabNoticeVisible.value = true
                                        }
                                    }

                                    // Store tab shows the sort bar with the filter button.
                                    RalvoTroRoutes.WorkshopTab.STORE -> {
                                        SortFilterBar(
                                            tabs = sortTabs,
                                            selectedTab = selectedSortTab,
                                            onTabSelected = { tab ->
                                                val option = viewModel.filterOptionGroups
                                                    .firstOrNull { it.id == tab.id } ?: return@SortFilterBar
                                                viewModel.selectedFilter = option
                                                viewModel.storeTabNoticeVisible.value = true
                                            },
                                            isFiltering = filterConfig?.hasSelection(),
                                            onFilterClicked = onFilterClicked,
                                        )
                                    }
                                }
                            }
                        }
                        // Fills the remaining card height with a gradient from surface at the top
                        // to background at the bottom.
                        Box(
                            modifier =
                            Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .background(
                                    Brush.verticalGradient(
                                        0.0f to MaterialTheme.colors.surface,
                                        1.0f to MaterialTheme.colors.background,
                                    ),
                                ),
                        ) {
                            // Only the grid for the selected tab is composed; an unmatched or
                            // missing tab shows nothing here.
                            when (selectedTab?.id?.let { id -> RalvoTroRoutes.WorkshopTab.values().firstOrNull { it.id == id } }) {
                                RalvoTroRoutes.WorkshopTab.OFFICIAL -> {
                                    RalvoTroFromOfficial(viewModel, routeToOfficialGoodsDetail)
                                }

                                RalvoTroRoutes.WorkshopTab.STORE -> {
                                    RalvoTroFromStore(viewModel)
                                }

                                null -> {}
                            }
                        }
                    }
                }
                // Floats over the card at the bottom-end corner and is given the view model's
                // current page index.
                ShoppingCartEntrance(
                    viewModel.pageIndex.intValue,
                    routeToShoppingCart,
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 24.dp),
                )
            }
        }
    }
}
