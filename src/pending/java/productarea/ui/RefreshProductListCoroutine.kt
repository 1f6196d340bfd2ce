/*
 * Resets list positions and then refreshes the paged product items for the current home tab.
 */
package productarea.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import app.product.model.ProductItemState
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.HomeTab
import androidx.compose.foundation.ScrollState

internal suspend fun refreshProductListCoroutine(
    scrollState: LazyListState,
    tab: HomeTab?,
    listState: ScrollState,
    state: HomeProductsState,
    items: LazyPagingItems<ProductItemState>
) {
    // Runs for every tab, before the tab-specific step.
    scrollState.R(0)
    when (tab) {
        HomeTab.FOLLOW -> {
            listState.u(0)
        }

        HomeTab.RECOMMEND -> {
            // Passes the stored offset minus the stored first visible index, e.g. 120 - 3 = 117.
            listState.u(state.scrollOffset.value - state.firstVisibleIndex.value)
        }

        // These tabs and a missing tab leave the scroll state untouched.
        HomeTab.NEWEST, HomeTab.FOLDER, null -> {}
    }
    // Runs last for every tab, after the position calls.
    items.refresh()
}
