/*
 * Wraps an event flow so that collecting it yields only RefreshPage events, routing each upstream
 * value through PagingFilterCollector.
 */
package app.artworks.ui

import app.artwork.viewer.OrderFilesViewModel.OrderFilesEvent

class PagingFilteredFlow(private val upstream: kotlinx.coroutines.flow.Flow<OrderFilesEvent>) : kotlinx.coroutines.flow.Flow<OrderFilesEvent.RefreshPage> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<OrderFilesEvent.RefreshPage>) {
        upstream.collect(PagingFilterCollector(collector))
    }
}
