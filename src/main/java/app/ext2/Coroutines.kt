package app.ext2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Launches [block] in [scope] on the scope's own dispatcher. */
fun launchOn(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

/** Launches [block] in [scope] on the IO dispatcher. */
fun launchOnIo(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(Dispatchers.IO, block = block)

/** Runs [block] on the default (CPU) dispatcher and returns its result. */
suspend fun <T> awaitDefault(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Default, block)
