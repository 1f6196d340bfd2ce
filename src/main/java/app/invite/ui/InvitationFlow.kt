/*
 * Wraps an upstream flow of arbitrary values so that collectors see only RefreshTrigger items.
 * Collect sends each upstream emission through a filtering collector that forwards matches and
 * drops the rest.
 */
package app.invite.ui

import app.invite.RefreshTrigger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InvitationFlow(
    private val upstream: Flow<Any>,
) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        val filteredCollector = FilterInvitationCollector(collector)
        // Each call to collect starts its own upstream collection.
        upstream.collect(filteredCollector)
    }

    // Passes on only RefreshTrigger values.
    class FilterInvitationCollector(
        private val collector: FlowCollector<Any>,
    ) : FlowCollector<Any> {
        override suspend fun emit(value: Any) {
            if (value is RefreshTrigger) {
                collector.emit(value)
            }
        }
    }
}
