/*
 * Narrows a stream of route events to back-navigation events only, passing each matching event
 * unchanged to the downstream collector.
 */
package product.management.ui

import app.product.state.ProductManageRouteEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredStatusFlow(
    private val upstream: Flow<ProductManageRouteEvent>
) : Flow<ProductManageRouteEvent.RouteBackEvent> {
    override suspend fun collect(collector: FlowCollector<ProductManageRouteEvent.RouteBackEvent>) {
        upstream.collect {
            // All other event types are silently dropped.
            if (it is ProductManageRouteEvent.RouteBackEvent) {
                collector.emit(it)
            }
        }
    }
}
