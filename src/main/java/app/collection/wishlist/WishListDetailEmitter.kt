/*
 * Collects collection UI states, and on each Idle state moves the list and the outer scroll back
 * to the top, then refreshes the paging items.
 */
package app.collection.wishlist

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import collection.vm.CollectionUiState
import app.product.model.ProductItemState
import kotlinx.coroutines.flow.FlowCollector

class WishListDetailEmitter(
    private val scrollState: LazyListState,
    private val gridState: ScrollState,
    private val pagingItems: LazyPagingItems<ProductItemState>,
) : FlowCollector<CollectionUiState> {
    override suspend fun emit(value: CollectionUiState) {
        if (value == CollectionUiState.Idle) {
            scrollState.scrollToItem(0)
            // The outer scroll is moved only when it is not already at the top.
            if (gridState.canScrollBackward) {
                gridState.scrollTo(0)
            }
            pagingItems.refresh()
        }
    }
}
