/*
 * Shows one tab's paged products in a staggered grid and opens either a snapshot or a detail
 * screen on tap. The tab's sort option id picks a flow from the view model. Its paging items feed
 * ListPageLoader, which wraps a Box holding the grid and, when nothing loaded, an empty-state
 * layout. Setting the tab's isLoading flag to true triggers one refresh and a scroll back to the
 * start, and the flag is cleared along the way.
 */
package home.auction

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.netease.huajia.R
import app.route.ProductDetailNavigator
import home_products.viewmodel.ZenteRiaProductViewModel
import products.ui.ProductItemLayout
import products.ui.ProductStaggeredGrid
import com.netease.huajia.products.ui.rememberUserProductComposableSharedState

@Composable
fun ZenteRiaProductPage(
    viewModel  : ZenteRiaProductViewModel,
    primaryTab : ZenteRiaProductViewModel.PrimaryTab
) {
    // If the view model has no flow for this sort option id, the page composes nothing.
    val productsFlow = viewModel.productFlows[primaryTab.sortOptionId] ?: return
    val productsPages = productsFlow.collectAsLazyPagingItems()
    val listState = rememberLazyStaggeredGridState()
    val ctx = LocalContext.current
    // Keyed on isLoading, so it runs again when that value changes. Clearing the flag before
    // refreshing makes a later run with false do nothing. Each true therefore gives one refresh
    // plus a scroll to item 0.
    LaunchedEffect(primaryTab.isLoading) {
        if (primaryTab.isLoading) {
            primaryTab.isLoading = false
            productsPages.refresh()
            listState.scrollToItem(0)
        }
    }
    val shared = rememberUserProductComposableSharedState()
    ListPageLoader(productsPages) {
        // The interop connection lets the grid's scrolling take part in nested scrolling with an
        // enclosing View-based parent.
        Box(Modifier.nestedScroll(rememberNestedScrollInteropConnection())) {
            // The 96dp bottom padding leaves space after the last product, and the header lambda
            // passes the grid scope to ZenteRiaComposables.add.
            ProductStaggeredGrid(
                items          = productsPages,
                modifier       = Modifier.fillMaxSize(),
                state          = listState,
                topPadding     = 0.dp,
                bottomPadding  = 96.dp,
                header         = { ZenteRiaComposables.add(this) },
            ) { i, product ->
                ProductItemLayout(
                    item              = product,
                    state             = shared,
                    productShowPageHJ = ZenteRiaProductViewModel.productsPage,
                    category          = ZenteRiaProductViewModel.trackingPage,
                    onClick           = {
                        val url = product.product.auctionProductSnapshotId
                        if (
                            product.product.isAuctionFinished == true &&
                            url != null &&
                            url.isNotBlank()
                        ) {
                            // The snapshot page is used only when the auction has finished and
                            // its snapshot id is non-null and not blank; otherwise the product id is used.
                            ProductDetailNavigator.openProductSnapshot(ctx, url, null, false)
                        } else {
                            // Also taken when isAuctionFinished is null, because the check
                            // compares against true.
                            ProductDetailNavigator.openProductDetail(
                                context = ctx,
                                id = product.product.id,
                                referer = ZenteRiaProductViewModel.trackingPage,
                            )
                        }
                    }
                )
            }
            // Shown only for zero items once isLoaded reports the load state as loaded, so it
            // stays hidden while the first page is loading. It is drawn after the grid inside the
            // Box, so it sits on top of it.
            if (productsPages.itemCount == 0 && productsPages.loadState.isLoaded()) {
                EmptyLayout(
                    title = stringResource(R.string.home_products_empty_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.background)
                        .verticalScroll(rememberScrollState()),
                    painter = painterResource(R.drawable.empty_state)
                )
            }
        }
    }
}
