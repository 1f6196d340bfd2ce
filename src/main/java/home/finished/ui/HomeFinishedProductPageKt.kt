/*
 * Shows one primary tab's products as a paged staggered grid inside the app theme, taking that
 * tab's paging flow from the view model by its label. While the tab is shown, the view model's
 * refresh events go to ProductListCollector, which reloads the items and scrolls back to the top.
 * Tapping a product opens its detail screen. An empty result shows a placeholder whose button
 * clears the list state and asks for a refresh.
 */
package home.finished.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import app.common.isLoaded
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.product.model.ProductItemState
import com.netease.huajia.R
import app.theme.AppTheme
import home_products.viewmodel.HomeFinishedProductViewModel
import products.ui.ProductItemLayout
import products.ui.ProductStaggeredGrid
import com.netease.huajia.products.ui.rememberUserProductComposableSharedState
import app.route.ProductDetailNavigator

@Composable
fun HomeFinishedProductPage(viewModel: HomeFinishedProductViewModel, primaryTab: HomeFinishedProductViewModel.PrimaryTab) = AppTheme {
    ProductList(viewModel, primaryTab)
}

@Composable
private fun ProductList(viewModel: HomeFinishedProductViewModel, primaryTab: HomeFinishedProductViewModel.PrimaryTab) {
    // The flow is looked up by label, so a tab with no entry in productFlows gives null, and
    // nothing is drawn for it.
    val products = viewModel.productFlows[primaryTab.label]?.collectAsLazyPagingItems()
    if (products == null) return
    val mContext = LocalContext.current
    val scrollState = rememberLazyStaggeredGridState()
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the label, so collection restarts only when the tab changes, not on every
    // recomposition, and the collector gets that tab's items and scroll state.
    LaunchedEffect(key1 = primaryTab.label) {
        viewModel.refreshEvents.collect(collector = ProductListCollector(primaryTab, products, scrollState))
    }
    val userProductSharedState = rememberUserProductComposableSharedState()

    ListPageLoader(products) {
        Box(modifier = Modifier.nestedScroll(rememberNestedScrollInteropConnection())) {
            ProductStaggeredGrid(
                items = products,
                modifier = Modifier.fillMaxSize(),
                state = scrollState,
                topPadding = 0.dp,
                bottomPadding = 96.dp,
                header = {
                    // Full-width leading item above the product grid
                    item(contentType = 1, span = StaggeredGridItemSpan.FullLine) {
                        Spacer(modifier = Modifier.fillMaxWidth())
                    }
                }
            ) { _, product ->
                ProductItemLayout(product, state = userProductSharedState, productShowPageHJ = HomeFinishedProductViewModel.getPage(), category = HomeFinishedProductViewModel.getProductListType()) {
                    openProductDetail(mContext, product)
                }
            }
            // Shown only once loading has finished with zero items, so it does not appear during
            // the first load. It sits in the same Box, drawn over the grid.
            if (products.itemCount == 0 && products.loadState.isLoaded()) {
                // An active filter selects the filter-specific title and description. Otherwise
                // the general title is shown with an empty description.
                val isEmptyFilter = viewModel.listController.state.selectedData.isFiltering()
                EmptyLayout(
                    painter = painterResource(id = R.drawable.empty_state),
                    title = stringResource(id = if (isEmptyFilter) R.string.home_products_empty_filter_title else R.string.home_products_empty_title),
                    description = if (isEmptyFilter) stringResource(id = R.string.home_products_empty_filter_description) else "",
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors.background)
                        .verticalScroll(rememberScrollState()),
                    onButtonClick = { refreshProducts(viewModel) }
                )
            }
        }
    }
}

private fun openProductDetail(mContext: Context, product: ProductItemState) {
    // Only the product's id and the list type are passed. The rest of the item state is not sent
    // to the detail screen.
    ProductDetailNavigator.openProductDetail(context = mContext, id = product.product.id, referer = HomeFinishedProductViewModel.getProductListType())
}

/**
 * Clears the list controller state first, which drops any filter, then sends a refresh for
 * viewModel.selectedTab. Only the collector whose tab label matches that tab acts on it.
 */
private fun refreshProducts(viewModel: HomeFinishedProductViewModel) {
    viewModel.listController.state.reset()
    viewModel.sendRefreshEvent(viewModel.selectedTab)
}
