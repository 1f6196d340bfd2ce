/*
 * A collector that casts every value to MessageEvent and hands its message to the scaffold state.
 */
package wallet.withdraw.page

import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows each MessageEvent's message through the given ScaffoldState.
 */
internal class FlowEmitter<T>(private val scaffoldState: ScaffoldState) : FlowCollector<T> {
    suspend fun emitEvent(m: MessageEvent) {
        scaffoldState.b().e(m.message)
    }

    override suspend fun emit(value: T) {
        // Any value that is not a MessageEvent makes this cast throw ClassCastException.
        val m = value as MessageEvent
        emitEvent(m)
    }
}
