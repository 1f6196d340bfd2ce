/*
 * Builds one home product tab from the shared HomeProductsState. It looks up the tab's paging flow
 * by tab id and collects it, remembers a grid scroll state and the cards' shared state, and starts
 * a launched effect that listens to the state's refresh events. The page then stacks an optional
 * banner, an optional filter button and the staggered grid in one full-size column. Tapping a card
 * goes straight to the product detail navigator with the tab's page referer.
 */
package productarea.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.paging.compose.collectAsLazyPagingItems
import app.layout.Tab
import app.route.ProductDetailNavigator
import com.netease.huajia.core.model.banner.Banner
import com.netease.huajia.products.ui.rememberUserProductComposableSharedState
import home.banner.embeddedBannerList
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.HomeTab
import home_products.viewmodel.RefreshPage
import kotlinx.coroutines.flow.filterIsInstance
import products.ui.ProductItemLayout
import products.ui.ProductListSource
import products.ui.ProductStaggeredGrid

/**
 * One secondary tab of the home product page: the recommend tab's banner, the filter entry and the
 * tab's goods from [state] in the product grid. A [RefreshPage] for this tab scrolls back to the top
 * when asked and reloads the goods.
 */
@Composable
fun HomeProductListPage(
    state: HomeProductsState,
    tab: Tab,
    onFilterClick: () -> Unit,
    onBannerClick: (Banner) -> Unit,
) {
    val context = LocalContext.current
    // With no flow for this tab id the function returns here, so the page composes nothing.
    val products = state.productFlows[tab.id]?.collectAsLazyPagingItems() ?: return
    val gridState = rememberLazyStaggeredGridState()
    val sharedState = rememberUserProductComposableSharedState()

    // Keyed on the tab id and the paging items, so the collector restarts whenever either one
    // changes.
    LaunchedEffect(tab.id, products) {
        state.refreshEvents.filterIsInstance<RefreshPage>().collect { refresh ->
            if (refresh.refreshTabId != tab.id) return@collect
            if (refresh.needScrollToTop) {
                // scrollToItem suspends until the jump is done, so the grid is at the top before
                // the reload starts.
                gridState.scrollToItem(0)
            }
            products.refresh()
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The banner shows only on the recommend tab, and only when the banner list is non-empty.
        if (tab.id == HomeTab.RECOMMEND.id && state.bannerState.banners.isNotEmpty()) {
            embeddedBannerList(
                bannerList = state.bannerState.banners,
                onBannerClicked = onBannerClick,
                aspectRatio = 3.2f,
                intervalMillis = state.bannerState.autoScrollInterval,
                playState = state.bannerState.playState,
                category = state.getPageReferer(tab),
            )
        }
        // Every other tab always gets the filter button; the recommend tab gets it only when
        // isFilterEnabled is true.
        if (tab.id != HomeTab.RECOMMEND.id || state.isFilterEnabled) {
            IconButton(onClick = onFilterClick, content = HomeProductListComposables.contentLambda)
        }
        ProductStaggeredGrid(items = products, modifier = Modifier.fillMaxSize(), state = gridState) { _, item ->
            ProductItemLayout(
                item = item,
                state = sharedState,
                productShowPageHJ = ProductListSource.HOME_PRODUCTS,
                category = state.getPageReferer(tab),
            ) {
                ProductDetailNavigator.openProductDetail(
                    context = context,
                    id = item.product.id,
                    referer = state.getPageReferer(tab),
                    modelType = item.product.modelType,
                    hotSupport = item.product.hotSupport,
                )
            }
        }
    }
}
