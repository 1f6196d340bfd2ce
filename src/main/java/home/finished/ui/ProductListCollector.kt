/*
 * Handles refresh events for one tab's grid. An event with a matching label reloads the paged
 * items and jumps the grid to its first item.
 */
package home.finished.ui

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.paging.compose.LazyPagingItems
import app.product.model.ProductItemState
import home_products.viewmodel.HomeFinishedProductViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ProductListCollector(
    private val primaryTab: HomeFinishedProductViewModel.PrimaryTab,
    private val items: LazyPagingItems<ProductItemState>,
    private val scrollState: LazyStaggeredGridState,
) : FlowCollector<HomeFinishedProductViewModel.PrimaryTab> {

    override suspend fun emit(value: HomeFinishedProductViewModel.PrimaryTab) {
        // Events for other tabs are ignored.
        if (primaryTab.label == value.label) {
            items.refresh()
            scrollState.scrollToItem(0)
        }
    }
}
