/*
 * Handles refresh events for one page. When the event's tab id equals this page's tab id, it
 * scrolls the grid to the first item and then reloads the paging list. Events for other tabs are
 * ignored.
 */
package app.artworks.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.paging.compose.LazyPagingItems
import app.artwork.viewer.OrderFilesViewModel.OrderFilesEvent
import app.layout.Tab
import orderfile.OrderFileItem

class PagingEmitCollector(private val tab: Tab, private val gridState: LazyGridState, private val items: LazyPagingItems<OrderFileItem>) : kotlinx.coroutines.flow.FlowCollector<OrderFilesEvent.RefreshPage> {
    override suspend fun emit(value: OrderFilesEvent.RefreshPage) {
        if (tab.id == value.tab.id) { gridState.scrollToItem(0); items.refresh() }
    }
}
