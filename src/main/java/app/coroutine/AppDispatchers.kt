package app.coroutine

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Process-wide coroutine scopes. A failing child does not cancel its siblings.
 */
object AppDispatchers {
    /** Lives as long as the process; work launched here runs off the main thread unless a dispatcher is given. */
    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Process-wide work that no screen owns (watchers, reporters). */
    val globalScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** CPU-bound background work. */
    val background: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Reporting work launched from objects without a lifecycle. */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** For blocking I/O such as storage writes. */
    val io: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Background work of the app's file loggers. */
    val logging: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** One thread, so work launched here runs one piece at a time, in order. */
    val singleThreadDispatcher: CoroutineScope =
        CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())
}
