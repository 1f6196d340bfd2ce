package wallet.withdraw.page

import kotlinx.coroutines.flow.FlowCollector

// Passes on only MessageEvent values, dropping everything else.
class FilteringCollector<T>(private val downstream: FlowCollector<MessageEvent>) : FlowCollector<T> {
    /**
     * Non-matching values are dropped silently, never failing collection.
     */
    override suspend fun emit(value: T) {
        if (value is MessageEvent) {
            downstream.emit(value)
        }
    }
}
