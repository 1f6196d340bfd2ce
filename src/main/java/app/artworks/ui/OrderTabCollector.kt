package app.artworks.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.flow.FlowCollector

/**
 * The order-file selector page's refresh signals (written from its caller): each reloads the
 * list; a true one also goes back to the top of the grid.
 */
class OrderTabCollector(
    private val items: LazyPagingItems<*>,
    private val gridState: LazyGridState,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        items.refresh()
        if (value) {
            gridState.scrollToItem(0)
        }
    }
}
