/*
 * Wraps a flow so that its upstream values pass through FilteringCollector, and collectors receive
 * only MessageEvent values.
 */
package wallet.withdraw.page

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(FilteringCollector<Any?>(collector))
    }
}
