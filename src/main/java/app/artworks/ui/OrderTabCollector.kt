/*
 * Reloads a paging list each time a refresh signal is emitted, and when the signal is true it also
 * scrolls the grid back to the first item.
 */
package app.artworks.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.flow.FlowCollector
import orderfile.OrderFileItem

internal class OrderTabCollector(
    private val items: LazyPagingItems<OrderFileItem>,
    private val gridState: LazyGridState
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        items.refresh()
        if (value) {
            gridState.scrollToItem(0)
        }
    }
}
