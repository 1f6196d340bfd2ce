package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** Starts [block] alongside the caller's work; its result is read with await(). */
fun <T> CoroutineScope.asyncTask(block: suspend CoroutineScope.() -> T): Deferred<T> = async(block = block)
