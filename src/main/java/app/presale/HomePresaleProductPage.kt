/*
 * Compose page for one sort tab of the presale product list. It looks up the tab's paging flow in
 * the view model, shows the products in a staggered grid, and shows an empty-state layout over the
 * grid once loading finishes with no items. Refresh requests come through the view model's
 * refreshEvents stream, so a refresh sent for one tab only reloads the page whose title matches.
 * The empty-state button clears the pager's filter state and then sends a refresh event for the
 * currently selected tab.
 */
package app.presale

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.common.isLoaded
import products.ui.ProductItemLayout
import products.ui.ProductStaggeredGrid
import com.netease.huajia.products.ui.rememberUserProductComposableSharedState
import app.route.ProductDetailNavigator
import app.theme.AppTheme
import compose.DimensionExt
import com.netease.huajia.R
import home_products.viewmodel.HomePresaleProductViewModel
import home_products.viewmodel.HomePresaleProductViewModel.SortTab

@Composable
fun HomePresaleProductPage(
    primaryTab: SortTab,
    viewModel: HomePresaleProductViewModel = viewModel()
) {
    AppTheme {
        ProductList(primaryTab, viewModel)
    }
}

@Composable
private fun ProductList(sortTab: SortTab, viewModel: HomePresaleProductViewModel) {
    // If no flow is registered under this tab's title, the page renders nothing at all, not even a
    // loader or empty state.
    val pagerFlow = viewModel.filterConfigs[sortTab.title]?: return
    val pagingItems = pagerFlow.collectAsLazyPagingItems()
    val context = LocalContext.current

    val scrollState = rememberLazyStaggeredGridState()
    // Keyed on the title so the collector restarts when the tab changes; every page collects the
    // same stream and filters by title itself.
    LaunchedEffect(sortTab.title) {
        // 接收tab的刷新事件, title相同时执行刷新与滚动.
        viewModel.refreshEvents.collect { value ->
            if (sortTab.title == value.title) {
                pagingItems.refresh()
                // Jumps to the top as the reload starts; an event for tab A leaves tab B's items
                // and scroll position untouched.
                scrollState.scrollToItem(0)
            }
        }
    }

    val sharedState = rememberUserProductComposableSharedState()
    // Remembered per view model so ListPageLoader gets the same lambda across recompositions.
    val retryCallback = remember(viewModel) { { viewModel.loadOpenInvitedArtist() } }

    ListPageLoader(pagingItems, onRefresh = retryCallback) {

            ProductStaggeredGrid(
                items = pagingItems,
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(rememberNestedScrollInteropConnection()),
                state = scrollState,
                topPadding = 0f.dp,
                bottomPadding = 96.dp,
                header = {
                    item(key = "eVWP4th8tGE4BnIJs4VgWH6uPsQ8qGQQ", contentType = 1, span = StaggeredGridItemSpan.FullLine) {
                        // The header is a single full-line spacer with a fixed key, so it spans
                        // every column and keeps its identity across reloads.
                        Spacer(modifier = Modifier
                            .fillMaxWidth()
                            .height(DimensionExt.px2DpInt(1)))
                    }
                },
                itemContent = { _, item ->
                    ProductItemLayout(
                        item = item,
                        state = sharedState,
                        productShowPageHJ = HomePresaleProductViewModel.PAGE_SOURCE,
                        onClick = {
                            ProductDetailNavigator.openProductDetail(
                                context = context,
                                id = item.product.id,
                                referer = HomePresaleProductViewModel.EVENT_PAGE
                            )
                        },
                        category = HomePresaleProductViewModel.EVENT_PAGE
                    )
                }
            )

            // 列表加载完成且为空时显示空状态
            if (pagingItems.itemCount == 0 && pagingItems.loadState.isLoaded()) {
                // Filtering chooses between two messages: a filtered-empty title with a reset
                // button, or a plain empty title.
                val isFiltered = viewModel.pager.state.selectedData.isFiltering()
                val painter = painterResource(R.drawable.empty_state)
                val title = stringResource(
                    if (isFiltered) R.string.presale_empty_filtered else R.string.presale_empty
                )
                val buttonText = if (isFiltered) {
                    stringResource(R.string.presale_reset_filter)
                } else {
                    ""
                }
                // Drawn after the grid with the theme background, so it covers the empty grid; its
                // scroll modifiers let it join nested scrolling as the grid does.
                EmptyLayout(
                    title,
                    Modifier
                        .fillMaxSize()
                        .nestedScroll(rememberNestedScrollInteropConnection())
                        .background(MaterialTheme.colors.background)
                        .verticalScroll(rememberScrollState()),
                    painter = painter,
                    buttonText = buttonText,
                    onButtonClick = {
                        viewModel.pager.state.reset()
                        viewModel.sendRefreshEvent(viewModel.selectedTab)
                    }
                )
            }

    }
}
