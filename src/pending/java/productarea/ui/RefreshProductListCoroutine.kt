package productarea.ui

import E.Y_2
import a4.LazyPagingItems
import app.product.model.ProductItemState
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.HomeTab
import t.j1_2

internal suspend fun refreshProductListCoroutine(
    scrollState: Y_2,
    tab: HomeTab?,
    listState: j1_2,
    state: HomeProductsState,
    items: LazyPagingItems<ProductItemState>
) {
    // The outer scroll always returns to the top, whatever the tab.
    scrollState.R(0)
    when (tab) {
        HomeTab.FOLLOW -> {
            listState.u(0)
        }

        HomeTab.RECOMMEND -> {
            // Jumps to the saved offset minus the first visible index, e.g. offset 12 and index 2
            // give position 10.
            listState.u(state.scrollOffset.value - state.firstVisibleIndex.value)
        }

        // These tabs keep the current list position.
        HomeTab.NEWEST, HomeTab.FOLDER, null -> {}
    }
    // Refresh runs last, after the list position is set.
    items.refresh()
}
