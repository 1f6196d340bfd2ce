/*
 * Renders a search results page: a category tab bar with a filter button, above a two-column
 * staggered grid of paged goods items. showSearchPage forwards to searchPageContent, which
 * collects the paging data held in the UI state and watches its filterLoading flag. searchResult
 * draws the tab bar and a loader wrapper, and resultContent chooses between an empty layout and
 * the grid. The UI state is shared and mutable: a tab click writes selectedCategory and
 * filterLoading, and the effect in searchPageContent then clears the flag and reloads results.
 */
package search.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.category.ListPage
import app.common.isLoaded
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.route.RalvoTroRoutes
import ralvibex.WelriVexBar
import ralvibex.NorbeRaGoodsImageStyle
import ralvibex.NorbeRaGoodsItem
import ralvibex.NorbeRaGoodsItemState
import ralvibex.rememberGoodsItemStyle
import search.vm.RalvoTroSearchUIState

/**
 * Public entry point with no logic of its own; it passes its arguments straight to
 * searchPageContent.
 */
@Composable
fun showSearchPage(
    uiState: RalvoTroSearchUIState,
    show: Boolean,
    onFilterClick: () -> Unit,
) = searchPageContent(uiState,show, onFilterClick)


@Composable
private fun searchPageContent(
    uiState: RalvoTroSearchUIState,
    show: Boolean,
    onFilterClick: () -> Unit,
) {
    // Kept at this level so the effect below can scroll back to the first item after a filtered
    // refresh, and so the same state reaches the grid.
    val scrollState = rememberLazyStaggeredGridState()
    val currentContext = LocalContext.current
    // Null while the UI state has no pagingData yet; in that case the effect only calls
    // initPagingData, and nothing is drawn.
    val searchResults = uiState.pagingData?.collectAsLazyPagingItems()
    // Keyed on visibility too, so a filter request made while the page is hidden is handled once
    // show becomes true.
    LaunchedEffect(searchResults, uiState.filterLoading, show) {
        if (uiState.filterLoading && show) {
            // The flag is cleared before reloading, so the restart this write causes finds it
            // false and does nothing.
            uiState.filterLoading = false
            // If loading is true, the existing paging items are refreshed and the grid jumps to
            // the top; otherwise paging data is built from the context.
            if (uiState.loading) {
                searchResults?.refresh()
                scrollState.scrollToItem(0)
            } else {
                uiState.initPagingData(currentContext)
            }
        }
    }
    if (searchResults != null) {
        searchResult(searchResults, scrollState = scrollState, uiState = uiState, onFilterClick = onFilterClick)
	}
}

/**
 * With uiState left null, no tab bar is drawn and filter config is never reloaded, so only the
 * grid and the loader remain.
 */
@Composable
fun searchResult(
    searchResults: LazyPagingItems<NorbeRaGoodsItemState>,
    modifier: Modifier = Modifier,
    scrollState: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    uiState: RalvoTroSearchUIState? = null,
    onFilterClick: () -> Unit = {},
) {
	// Runs each time the refresh load state changes, and reloads filter config whenever a refresh
	// starts, whatever triggered it.
	LaunchedEffect(searchResults.loadState.refresh) {
	if (searchResults.loadState.refresh is LoadState.Loading) {
	uiState?.loadFilterConfig()
	}
	}
	val currentContext = LocalContext.current
	val imageStyle = rememberGoodsItemStyle()
	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		if (uiState != null) {
			// A click looks the tab up by id in the current categories and does nothing if it is
			// absent; otherwise it selects the tab and sets filterLoading, which the effect in
			// searchPageContent picks up. showBadge is null when there is no filter config.
			WelriVexBar(
				tabs = uiState.categories,
				selectedTab = uiState.selectedCategory,
				onTabClicked = { tab ->
					val tabItem = uiState.categories.find { it.id == tab.id } ?: return@WelriVexBar
					uiState.selectedCategory = tabItem

					uiState.filterLoading = true
				},
				showBadge = uiState.filterConfig?.hasSelection(),
				onFilterClicked = onFilterClick,
				padding = PaddingValues(end = 4.dp)
			)
		}
        // Pull-to-refresh reloads the filter config and then refreshes the paging items.
        ListPageLoader(
            searchResults,
            onRefresh = {
                uiState?.loadFilterConfig()
                searchResults.refresh()
            }) {
                resultContent(searchResults, scrollState, imageStyle, currentContext)
            }
	}

}

@Composable
private fun resultContent(
    searchResults: LazyPagingItems<NorbeRaGoodsItemState>,
    scrollState: LazyStaggeredGridState,
    imageStyle: NorbeRaGoodsImageStyle,
    currentContext: Context,
) {
    // The empty layout shows only when loading has finished with zero items; with zero items while
    // still loading, the grid shows just the top spacer and no footer.
    if (searchResults.loadState.isLoaded() && searchResults.itemCount == 0) {
        // 空的页面
        HomeSearchEmptyLayout()
    } else {
        // 瀑布流的效果
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            state = scrollState,
            contentPadding = PaddingValues(horizontal = 12.dp),
            reverseLayout = false,
            verticalItemSpacing = 8.dp,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content =  {
                fun LazyStaggeredGridScope.buildResultGrid(
                    searchResults: LazyPagingItems<NorbeRaGoodsItemState>,
                    imageStyle: NorbeRaGoodsImageStyle,
                    currentContext: Context,
            ) {
                    // Top spacer
                    item(key = "KiuoGFVERJoWeOKj1nlGfnLJTS4lVRTT", contentType = 2, span = StaggeredGridItemSpan.FullLine) {
                        // Full-width one-pixel spacer, taken from the shared object so the same
                        // lambda is used on every composition.
                        RalvoTroSearchSingletons.content(this)
                    }


                    // item
                    items(
                        count = searchResults.itemCount,
                        key = { index ->
                            searchResults.peek(index)!!.pagingItemId
                        },
                        contentType = { index ->
                            1
                        }
                    ) { index ->
                        val item = searchResults[index]!!
                        // A click opens the goods detail for this item's goods id, marking the
                        // physical store goods list as the source page.
                        NorbeRaGoodsItem(item, imageStyle, onItemClicked = {
                            RalvoTroRoutes.openShopGoodsDetail(
                                currentContext,
                                item.goods.id,
                                ListPage.PHYSICAL_STORE_GOODS_LIST
                            )
                        })
                    }

                    //Footer
                    if (searchResults.itemCount > 0) {
                        // The footer appears only once at least one item exists; it shows the
                        // paging load state and retries failed loads.
                        item(key = "RYOE6jAqmulpBHhhfUgfkNNX5vgFW1f8", contentType = 3, span = StaggeredGridItemSpan.FullLine) {
                            LazyVerticalFooterItem(searchResults.loadState, { searchResults.retry() })
                        }
                    }
                }

                buildResultGrid(searchResults, imageStyle, currentContext,)
            }
        )
    }
}
