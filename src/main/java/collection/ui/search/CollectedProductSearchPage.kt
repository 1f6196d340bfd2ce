/*
 * Renders the search results over collected products as a paged staggered grid, or an empty-state
 * layout when the paged list holds no items; nothing is drawn while pagingItems is null.
 * CollectedProductSearchPage owns one grid scroll state and, when paging items exist, starts two
 * effects that move the grid back to the top. Content goes through ListPageLoader to
 * SearchResultContent, which adds a full-width header item and one product card per item. Tapping
 * a card opens product detail tagged with the collected-search result list page.
 */
package collection.ui.search

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.category.ListPage
import app.layout.ListPageLoader
import app.product.model.ProductItemState
import app.product.model.UserProductItemComposableSharedState
import app.route.ProductDetailNavigator
import collection.vm.AppSingleton
import collection.vm.CollectedProductSearchUIState
import collection.vm.CollectedSearchViewModel
import kotlinx.coroutines.flow.filterIsInstance
import products.ui.ProductItemLayout
import products.ui.ProductListSource
import products.ui.ProductStaggeredGrid
import products.ui.productGridPadding
import products.ui.rememberUserProductItemSharedState as rememberUserProductSharedState

@Composable
fun CollectedProductSearchPage(
    uiState: CollectedProductSearchUIState,
    viewModel: CollectedSearchViewModel,
    pagingItems: LazyPagingItems<ProductItemState>?
) {
    val context = LocalContext.current
    // The scroll state is remembered here so that both effects and the grid below act on the same
    // instance.
    val scrollState = rememberLazyStaggeredGridState()

    pagingItems?.let {
        // Keyed on Unit, so the collector starts once when this enters composition and keeps
        // running. Each AppSingleton event from toastChannel refreshes the paging data and then
        // animates the grid to the first item.
        LaunchedEffect(Unit) {
            viewModel.toastChannel
                .filterIsInstance<AppSingleton>()
                .collect {
                    pagingItems.refresh()
                    scrollState.animateScrollToItem(0)
                }
        }
        // Re-runs each time the refresh load state changes. It scrolls only once a refresh has
        // finished with at least one item, so a refresh ending with 0 items leaves the scroll
        // position alone.
        LaunchedEffect(pagingItems.loadState.refresh) {
            if (pagingItems.loadState.refresh is LoadState.NotLoading && pagingItems.itemCount > 0) {
                scrollState.animateScrollToItem(0)
            }
        }
    }

    val gridPadding = 12.dp

    Box(modifier = Modifier.fillMaxSize()) {
        pagingItems?.let {
            // Remembered once and handed to every ProductCard, so all cards share the same state
            // object.
            val productSharedState = rememberUserProductSharedState()

            ListPageLoader(
                items = pagingItems,
            ) {
                SearchResultContent(
                    pagingItems = pagingItems,
                    scrollState = scrollState,
                    gridPadding = gridPadding,
                    uiState = uiState,
                    productSharedState = productSharedState,
                    context = context
                )
            }
        }
    }
}

@Composable
private fun SearchResultContent(
    pagingItems: LazyPagingItems<ProductItemState>,
    scrollState: LazyStaggeredGridState,
    gridPadding: Dp,
    uiState: CollectedProductSearchUIState,
    productSharedState: UserProductItemComposableSharedState,
    context: Context
) {
    val bgColor = MaterialTheme.colors.background
    val itemCount = pagingItems.itemCount

    // With 0 items, the grid and its header are replaced by the empty layout drawn on the theme
    // background.
    if (itemCount > 0) {
        ProductStaggeredGrid(
            items = pagingItems,
            modifier = Modifier.fillMaxSize().productGridPadding(),
            state = scrollState,
            horizontalPadding = gridPadding,
            topPadding = 0.dp,
            header = { ProductGridContent(uiState, this) },
            itemContent = { _, product ->
                ProductCard(productSharedState, context, product)
            }
        )
    } else {
        CollectedSearchEmptyLayout(modifier = Modifier.background(bgColor))
    }
}

/**
 * Not composable: it only registers one grid item under a fixed key, with a full-line span so the
 * header crosses every column.
 */
private fun ProductGridContent(
    uiState: CollectedProductSearchUIState,
    scope: LazyStaggeredGridScope
) {
    scope.item(
        key = "pSRz5JZeTgwgN2Q6XifdrU3WYTIAE15W",
        contentType = 0,
        span = StaggeredGridItemSpan.FullLine
    ) {
        ProductGridItem(uiState, this)
    }
}

@Composable
private fun ProductGridItem(
    uiState: CollectedProductSearchUIState,
    scope: LazyStaggeredGridItemScope
) {
    // Emits a 1.dp full-width spacer only while configLoaded is false; once it is true, the header
    // item draws nothing.
    val config = uiState.configLoaded.value
    if (config.not()) {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
        )
    }
}

@Composable
private fun ProductCard(
    productSharedState: UserProductItemComposableSharedState,
    context: Context,
    product: ProductItemState
) {
    ProductItemLayout(
        item = product,
        state = productSharedState,
        productShowPageHJ = ProductListSource.COLLECTION_SEARCH,
        category = ListPage.COLLECTED_SEARCH_RESULT_LIST,
        onClick = {
            openProductDetail(context, product)
        }
    )
}

/**
 * Navigation uses only the product id plus the collected-search list page, not the whole
 * ProductItemState.
 */
private fun openProductDetail(
    context: Context,
    product: ProductItemState
) {
    ProductDetailNavigator.openProductDetail(
        context,
        product.product.id,
        ListPage.COLLECTED_SEARCH_RESULT_LIST
    )
}
