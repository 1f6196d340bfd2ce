/*
 * Shows the results of a picture search as a staggered grid of product cards, or an empty-state
 * layout when no products are found. ProductSearchPage runs the search in a LaunchedEffect, using
 * the selected media URL from the view model's search state. It wraps the results in AppLoadable,
 * whose retry reruns the same search. SearchResultGrid sizes the columns from the screen width and
 * fills them with a leading spacer plus one card per product. Tapping a card opens product detail.
 * The grid state is created here so that the effect can scroll it back to the top after each
 * search.
 */
package search.picture.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.layout.AppLoadable
import app.category.ListPage
import app.product.model.ProductItemState
import app.product.model.UserProductItemComposableSharedState
import products.ui.ProductGridColumns
import products.ui.ProductItemLayout
import products.ui.ProductListSource
import products.ui.productGridPadding
import com.netease.huajia.products.ui.rememberUserProductComposableSharedState as rememberUserProductSharedState
import app.route.ProductDetailNavigator
import app.search.viewmodel.SearchPictureViewModel

@Composable
fun ProductSearchPage(
    viewModel: SearchPictureViewModel,
    isLoadSearch: Boolean
) {
    val productSearchState = viewModel.productState
    val products = productSearchState.products

    val sharedState = rememberUserProductSharedState()
    val context = LocalContext.current

    val isSearchLoading = productSearchState.isLoading
    val gridState = rememberLazyStaggeredGridState()
    val searchState = viewModel.searchState

    // Restarts whenever the loading flag or isLoadSearch changes. A restart cancels a search still
    // running in the previous run of the effect.
    LaunchedEffect(isSearchLoading, isLoadSearch) {
        if (!productSearchState.isLoading || !isLoadSearch) return@LaunchedEffect // 如果没有在搜索请求，就不执行加载动画
        searchState.searchingFlag.value = true
        try {
            // The search input is the URL of the currently selected media. With no selection or no
            // URL, the search call is skipped and only the flags are reset.
            val selection = searchState.mediaManagement.value
            val storeUrl = selection?.media?.url

            storeUrl?.let{
                productSearchState.searchProducts(it)
            }
        } finally {
            // Both loading flags are cleared after the search even when no image URL was
            // selected, and the shared flag also when the effect is cancelled mid-search.
            searchState.searchingFlag.value = false
        }
        // Unlike the shared flag, this reset and the scroll to the first item run only when the
        // block above finishes without throwing or being cancelled.
        productSearchState.isLoading = false
        gridState.scrollToItem(0)
    }

    AppLoadable(
        state = productSearchState.loadState,
        errorWithRetryText = productSearchState.errorMessage.value,
        performLoad = {
            val selection = searchState.mediaManagement.value
            val storeUrl = selection?.media?.url
            storeUrl?.let{
                productSearchState.searchProducts(it)
            }
        }
    ) {
        // A null list renders nothing in the content slot, while an empty list shows the
        // empty-state layout.
        if (products == null) return@AppLoadable
        if(products.isEmpty()){
            SearchEmptyLayout()
        } else {
            SearchResultGrid(products, gridState, sharedState, context)
        }
    }
}

@Composable
private fun SearchResultGrid(
    products: List<ProductItemState>,
    gridState: LazyStaggeredGridState,
    sharedState: UserProductItemComposableSharedState,
    context: Context
) {
    val horizontalPadding = 12.dp
    val config = LocalConfiguration.current
    val screenWidthDp = config.screenWidthDp
    // Columns are derived from the usable width. On a 360 dp screen, 360 − 2 × 12 = 336 is passed
    // as a plain float.
    val layout = ProductGridColumns.createGridColumns((screenWidthDp.dp - 2 * horizontalPadding).value)
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(layout.count),
        modifier = Modifier.fillMaxSize().productGridPadding(),
        state = gridState,
        contentPadding = PaddingValues(horizontal = horizontalPadding, vertical = 4.dp),
        verticalItemSpacing = 8.dp,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The grid's own scope is passed on so that the item declarations can live in a plain,
        // non-composable function.
        StaggeredGridContent(products, sharedState, context, this)
    }
}

/**
 * Declares a fixed-key spacer spanning every column, then one single-lane item per product.
 * Content types 0 and 1 keep a spacer slot and a product slot from being reused for each other.
 */
private fun StaggeredGridContent(
    products: List<ProductItemState>,
    sharedState: UserProductItemComposableSharedState,
    context: Context,
    scope: LazyStaggeredGridScope
) {
    // full-line item placed ahead of the results
    scope.item(
        key = "xf7Hkz0pXJjqGKNwluWc4Bnh1gU8MDbZ",
        contentType = 0,
        span = StaggeredGridItemSpan.FullLine
    ) {
        Spacer(modifier = Modifier.height(8.dp))
    }
    // Keys come from pagingItemId, so each product must have a distinct id, because lazy layouts
    // reject duplicate keys.
    scope.items(
        count = products.size,
        key = { products[it].pagingItemId },
        contentType = { 1 },
        span = { StaggeredGridItemSpan.SingleLane },
        itemContent = { index ->
            ResultItem(products, sharedState, context, index)
        }
    )
}

@Composable
private fun ResultItem(
    products: List<ProductItemState>,
    sharedState: UserProductItemComposableSharedState,
    context: Context,
    index: Int
) {
    val item = products[index]
    ProductItemLayout(
        item,
        state = sharedState,
        productShowPageHJ = ProductListSource.PRODUCT_SEARCH,
        category = ListPage.SEARCH_PICTURE,
        onClick = {
            openProductDetail(context, item)

        }
    )
}

/**
 * Opens product detail with the search page as its source.
 */
private fun openProductDetail(
    context: Context,
    item: ProductItemState
) {
    // The search page is passed as referer, marking the detail view as opened from the picture
    // search.
    ProductDetailNavigator.openProductDetail(
        context = context,
        id = item.product.id,
        referer = ListPage.SEARCH_PICTURE,
    )
}
