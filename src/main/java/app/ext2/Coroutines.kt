package app.ext2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Launches [block] in [scope] on the scope's own dispatcher. */
fun launchOn(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

/** Launches [block] in [scope] on the IO dispatcher. */
fun launchOnIo(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(Dispatchers.IO, block = block)

/** Launches [block] in this scope on its own dispatcher. */
@JvmName("launchOnScope")
fun CoroutineScope.launchOn(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

/** Launches [block] in this scope on the IO dispatcher. */
@JvmName("launchOnIoScope")
fun CoroutineScope.launchOnIo(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.IO, block = block)

/** Launches [block] in this scope on the main dispatcher. */
fun CoroutineScope.launchOnMain(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.Main, block = block)

/** Launches [block] in [scope] on the main dispatcher. */
@JvmName("launchOnMainIn")
fun launchOnMain(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchOnMain(block)

/** Runs [block] on the default (CPU) dispatcher and returns its result. */
suspend fun <T> awaitDefault(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Default, block)

/** Runs [block] on the main dispatcher and returns its result. */
suspend fun <T> awaitMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)

/** Runs [block] on the IO dispatcher and returns its result. */
suspend fun <T> awaitIo(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

/** Starts [block] on the IO dispatcher in this scope. */
fun <T> CoroutineScope.asyncIo(block: suspend CoroutineScope.() -> T): Deferred<T> = async(Dispatchers.IO, block = block)
