/*
 * Renders the product search results page in Compose, driven by a ProductSearchUIState. Until the
 * filter configuration reports LOADED, the page shows only a loader, and only while active. After
 * that it shows a shortcut filter bar above a staggered product grid. Changing a shortcut filter
 * sets the state's expanded flag, and a LaunchedEffect later consumes it, either refreshing the
 * paging data or starting the first search. Results stay hidden until the state marks its paging
 * data initialized.
 */
package search.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState as PagingLoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.category.Category
import app.category.ListPage
import app.filter.ui.FilterIcon
import app.layout.AppLoadable
import app.layout.ListPageLoader
import app.loadable.LoadState
import app.route.ProductDetailNavigator
import compose.DimensionExt
import filter.ShortcutFilterRowsWithAction
import products.ui.ProductItemLayout
import products.ui.ProductListSource
import products.ui.ProductStaggeredGrid
import com.netease.huajia.products.ui.rememberUserProductComposableSharedState
import search.vm.ProductSearchUIState

/**
 * Public entry point that forwards its arguments unchanged to the private page composable.
 */
@Composable
fun ShowProductSearchContent(
    state: ProductSearchUIState,
    isActive: Boolean,
    category: Category
) {
    ProductSearchContentPage(state, isActive, category)
}

@Composable
private fun FilterSettingsBar(state: ProductSearchUIState, onRefresh: () -> Unit, onFilterClicked: () -> Unit) {
    val filterConfig = state.filterViewModel.state
    val defModifier = Modifier
        .fillMaxWidth()
        .padding(12.dp, 0.dp, 0.dp, 0.dp)
    ShortcutFilterRowsWithAction(
        filterConfig,
        defModifier,
        onQueryChanged = { onFilterClicked() },
        barConfig = ListPage.HOME_SEARCH_RESULT
    ) {
        FilterIcon(
            isActive = filterConfig.selectedData.hasSelection(),
            modifier = Modifier.padding(end = 6.dp),
            onClick = onRefresh
        )
    }
}

@Composable
private fun ProductSearchContentPage(state: ProductSearchUIState, isActive: Boolean, category: Category) {
    // The flow is only collected once paging data is initialized, so before the first search
    // productList stays null and no grid is drawn.
    val productList = if (!state.isPagingDataInitialized.value) {
        null
    } else {
        state.searchResults?.collectAsLazyPagingItems()
    }
    // Until the filter config is loaded, an inactive page renders nothing, and an active one shows
    // only the loader and retry UI with empty content.
    if (state.filterConfigLoadable.value != LoadState.LOADED) {
        if (isActive) {
            val context = LocalContext.current
            AppLoadable(
                state = state.filterConfigLoadable,
                errorWithRetryText = state.filterConfigLoadableErrMsg.value,
                performLoad = {
                    state.loadFilterConfig(context)
                },
                content = {}
            )
        }
    } else {
        val context = LocalContext.current
        val stateRef = rememberLazyStaggeredGridState()
        // The effect is keyed on both the flag and isActive, so a reload requested while the page
        // is inactive waits until it becomes active again.
        LaunchedEffect(state.isFilterExpanded(), isActive) {
            // Consume the pending flag and reload the results
            if (state.isFilterExpanded() && isActive) {
                // The flag is cleared before reloading; the key change then reruns the effect, but
                // the if stops a second reload.
                state.setFilterExpanded(false)
                if (state.isPagingDataInitialized.value) {
                    productList?.refresh()
                } else state.startSearch()
            }
        }
        productList?.let {
            // Scroll back to the top once a refresh finished with results
            LaunchedEffect(it.loadState.refresh) {
                // This also matches the first load that completes with items, not only later
                // refreshes; an empty result never scrolls.
                if ((it.loadState.refresh is PagingLoadState.NotLoading) && it.itemCount > 0) {
                    stateRef.animateScrollToItem(0)
                }
            }
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            FilterSettingsBar(
                state,
                {
                    state.filterViewModel.routeToUnifiedFilterPage(context)
                },
                {
                    // This lambda is passed as onFilterClicked and only marks a reload as pending
                    // for the effect above.
                    state.setFilterExpanded(true)
                }
            )
            productList?.let { listItems ->
                val userProductSharedState = rememberUserProductComposableSharedState()
                ListPageLoader(listItems) {
                    // ListPageLoader wraps the whole branch, so the empty layout appears only when
                    // loading has produced zero items.
                    if (listItems.itemCount > 0) {
                        ProductStaggeredGrid(
                            listItems,
                            modifier = Modifier.fillMaxSize(),
                            state = stateRef,
                            topPadding = 0.dp,
                            header = {
                                item(
                                    key = "705WafZS8lnqwEKANDmiOULdX9ot3uP6",
                                    contentType = 0,
                                    span = StaggeredGridItemSpan.FullLine
                                ) {
                                    // One pixel high: a header of no size is never seen as visible, so the
                                    // scroll back to it after a refresh would not end.
                                    Spacer(modifier = Modifier.fillMaxWidth().height(DimensionExt.px2DpInt(1)))
                                }
                            }
                        ) { _, item ->
                            ProductItemLayout(
                                item,
                                state = userProductSharedState,
                                productShowPageHJ = ProductListSource.PRODUCT_SEARCH,
                                category = category,
                                onClick = {
                                    ProductDetailNavigator
                                        .openProductDetail(
                                            context,
                                            item.product.id,
                                            category,
                                        )
                                }
                            )
                        }
                    } else {
                        HomeSearchEmptyLayout()
                    }
                }
            }
        }
    }
}
