/*
 * Forwards only RefreshPage events to the wrapped collector and drops every other event type.
 */
package app.artworks.ui

import app.artwork.viewer.OrderFilesViewModel.OrderFilesEvent

class PagingFilterCollector(private val downstream: kotlinx.coroutines.flow.FlowCollector<OrderFilesEvent.RefreshPage>) : kotlinx.coroutines.flow.FlowCollector<OrderFilesEvent> {
    override suspend fun emit(value: OrderFilesEvent) {
        if (value is OrderFilesEvent.RefreshPage) downstream.emit(
            value
        )
    }
}
