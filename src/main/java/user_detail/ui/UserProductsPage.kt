/*
 * Renders a user's paged product list as a staggered grid, with an empty-state layout when loading
 * finishes with no items. The view model supplies the paging flow, a refresh event stream, the
 * product category and the numbers used to place the empty layout. Refresh events from the view
 * model drive the collected paging items, and tapping an item opens its product detail page.
 */
package user_detail.ui

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.category.ListPage
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.route.ProductDetailNavigator
import com.netease.huajia.products.model.ProductType
import compose.DimensionExt
import kotlinx.coroutines.flow.collectLatest
import products.ui.ProductItemLayout
import products.ui.ProductListSource
import products.ui.ProductStaggeredGrid
import products.ui.productGridPadding
import products.ui.rememberUserProductItemSharedState as rememberUserProductSharedState
import resources.ProductStrings
import user_detail.vm.ProductsEvent
import user_detail.vm.UserProductsViewModel

@Composable
fun UserProductsPage(
    viewModel: UserProductsViewModel = viewModel(),
) {
    // A null paging flow makes the page render nothing at all, since the composable returns before
    // any content is emitted.
    val pagingItems = viewModel.pagingData?.collectAsLazyPagingItems() ?: return
    val context = LocalContext.current
    // The Unit key starts the collector once and keeps it alive for as long as the page stays in
    // composition; collectLatest cancels any earlier handling when a new event arrives.
    LaunchedEffect(Unit) {
        viewModel.events.collectLatest {
            when (it) {
                is ProductsEvent.Refresh -> {
                    pagingItems.refresh()
                }
            }
        }
    }
    // Item state and grid scroll state are remembered here so they persist across recompositions
    // of the grid content.
    val userSharedState = rememberUserProductSharedState()
    val scrollState = rememberLazyStaggeredGridState()
    ListPageLoader(
        items = pagingItems,
        enabled = true,
    ) {
        ProductStaggeredGrid(
            items = pagingItems,
            modifier = Modifier
                .fillMaxWidth()
                .productGridPadding()
                .nestedScroll(rememberNestedScrollInteropConnection()),
            state = scrollState,
            horizontalPadding = 0.dp,
        ) { _, item ->
            ProductItemLayout(
                item = item,
                state = userSharedState,
                productShowPageHJ = ProductListSource.USER_DETAIL_PRODUCTS,
                category = ListPage.USER_HOME_PAGE,
            ) {
                // Each tap passes the item's product id together with the user-home list page as
                // the source for the detail screen.
                ProductDetailNavigator.openProductDetail(
                    context,
                    item.product.id,
                    ListPage.USER_HOME_PAGE,
                )
            }
        }
        // The empty layout shows only when a load has finished with no items.
        if (pagingItems.loadState.refresh is LoadState.NotLoading && pagingItems.itemCount == 0) {
            // Holds the empty layout's measured height in pixels, written by onSizeChanged below;
            // it starts at 0 before the first measurement.
            val heightState = remember { mutableIntStateOf(0) }
            // Top offset that centers the empty layout in the space left by the header
            val heightOffsetState = remember {
                derivedStateOf {
                    val pager = viewModel.run {
                        // The offset is (pageIndex - pageSize - totalPages - measured height) / 2.
                        // For example, with values 1000, 20 and 5 and a height of 300, this gives
                        // (1000 - 20 - 5 - 300) / 2 = 337.
                        pageIndex - pageSize - totalPages - heightState.intValue
                    }
                    // Integer division truncates, so an odd difference loses its half pixel.
                    val space = pager / 2
                    space
                }
            }
            EmptyLayout(
                title = stringResource(
                    if (viewModel.category == ProductType.Finished) {
                        ProductStrings.emptyFinishedProducts
                    } else {
                        ProductStrings.emptyProducts
                    },
                ),
                modifier = Modifier
                    .fillMaxHeight()
                    .run {
                        // Only a positive offset is applied, converted from pixels to dp; a zero
                        // or negative result leaves the modifier unchanged.
                        if (heightOffsetState.value > 0)
                            padding(top = DimensionExt.px2DpInt(heightOffsetState.value))
                        else
                            this
                    }
                    .onSizeChanged { heightState.intValue = it.height },
            )
        }
    }
}
