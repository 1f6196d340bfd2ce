/*
 * Exposes one mutable Boolean shared flow, so callers both emit and collect through getFlags.
 */
package app.repository2

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal object FlagHolder {
    private val flags = MutableSharedFlow<Boolean>(0, 3, BufferOverflow.DROP_OLDEST)

    fun getFlags(): MutableSharedFlow<Boolean> = flags
}
