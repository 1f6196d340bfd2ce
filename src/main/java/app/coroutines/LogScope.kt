package app.coroutines

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Scope of a logger's background work, a child of [parent]. A failure in the logger is rethrown in
 * [strictMode] and otherwise only printed, so logging never takes the app down.
 */
class LogScope(parent: CoroutineScope, strictMode: Boolean) : CoroutineScope {
    override val coroutineContext: CoroutineContext =
        parent.coroutineContext + SupervisorJob(parent.coroutineContext[Job]) +
            CoroutineExceptionHandler { _, throwable ->
                if (strictMode) throw throwable else throwable.printStackTrace()
            }
}
