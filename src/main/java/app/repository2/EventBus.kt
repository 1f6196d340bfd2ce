/*
 * Broadcasts payload-free signals to current collectors. With no replay and a three-slot buffer
 * that drops the oldest, tryEmit never suspends, and signals sent while nobody collects are lost.
 */
package app.repository2

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal object EventBus {
    private val events = MutableSharedFlow<Unit>(0, 3, BufferOverflow.DROP_OLDEST)
    private val sharedEvents = events.asSharedFlow()

    fun getSharedEvents(): SharedFlow<Unit> = sharedEvents

    fun emitEvent() {
        events.tryEmit(Unit)
    }
}
