package wallet.withdraw.page

import V.z2_2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows each MessageEvent's message through the given z2_2.
 */
internal class FlowEmitter<T>(private val scaffoldState: z2_2) : FlowCollector<T> {
    suspend fun emitEvent(m: MessageEvent) {
        scaffoldState.b().e(m.message)
    }

    override suspend fun emit(value: T) {
        // Unchecked cast: any non-MessageEvent value throws ClassCastException, so upstream must
        // be filtered first.
        val m = value as MessageEvent
        emitEvent(m)
    }
}
