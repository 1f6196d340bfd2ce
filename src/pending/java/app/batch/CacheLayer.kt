package app.batch

import android.util.Log
import app.logging.TickLogger
import app.coroutine.AppDispatchers
import app.scope.CacheScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * A cache layer that deduplicates concurrent jobs and caches their results.
 *
 * Only one fetch per key runs at a time. Subsequent requests for the same key reuse
 * the result of the first.
 *
 * Result channels are buffered, so sending a result never blocks.
 */
class CacheLayer<INPUT, OUTPUT>(
    private val store: Store<OUTPUT>,
    private val coroutineScope: CoroutineScope,
    private val strictMode: Boolean,
) {

    private val impl = CacheScope(coroutineScope, strictMode)
    private val lazyImpl = lazy { createImpl() }

    private fun createImpl(): Impl<INPUT, OUTPUT> =
        Impl(store, impl, strictMode)

    /**
     * Processes the input using produceResult, with support for caching.
     */
    suspend fun process(
        key: String,
        input: INPUT,
        skipCacheCheck: Boolean = false,
        produceResult: suspend (INPUT) -> Result<OUTPUT>,
    ): Result<OUTPUT> = lazyImpl.value.process(key, input, skipCacheCheck, produceResult)

    /**
     * Keeps the pending receivers and the store access on a single thread.
     * The pending map is not thread-safe, so it is only touched on that thread.
     */
    private data class Impl<INPUT, OUTPUT>(
        private val store: Store<OUTPUT>,
        private val coroutineScope: CoroutineScope,
        private val strictMode: Boolean,
    ) {

        /* Thread loop that processes the queue in order. */
        private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        /* Receivers waiting for the result of a key that is being produced. */
        private val pending = mutableMapOf<String, MutableList<Channel<Result<OUTPUT>>>>()

        suspend fun process(
            key: String,
            input: INPUT,
            ignoreCache: Boolean,
            produceResult: suspend (INPUT) -> Result<OUTPUT>,
        ): Result<OUTPUT> {

            // Capacity 1 lets trySend from the cache hit or the producer deliver without
            // suspending, even before this caller reaches receive.
            val channel = Channel<Result<OUTPUT>>(1)

            // Runs the job detached from the caller; the result comes back through the channel
            coroutineScope.launch(Dispatchers.a()) {

                // Cache lookup and pending registration run together on the single-thread
                // dispatcher, so two callers for one key cannot both see it absent and both
                // produce.
                val result = withContext(dispatcher) {
                    tryEnqueue(key, channel, ignoreCache)
                }

                // False means this caller registered the key first and must produce; true means
                // the result was already sent or will arrive from another caller's job.
                if (!result) {

                    val output = try {
                        produceResult.invoke(input)
                    } catch (e: Throwable) {
                        val failure = Result.failure<OUTPUT>(e)
                        withContext(NonCancellable + dispatcher) { finish(failure, key) }?.forEach { it.trySend(failure) }
                        if (strictMode) {
                            throw e
                        } else {
                            val (tag, prefix) = TickLogger.findCaller(Thread.currentThread().stackTrace)
                            Log.println(Log.ERROR, tag, "$prefix Error occurred: $e")
                            e.printStackTrace()
                            return@launch
                        }
                    }

                    // Storing the result and removing the receivers happen in one step on the
                    // dispatcher, so a caller arriving afterwards gets the stored value rather
                    // than joining a list that is never notified.
                    val callbacks = withContext(dispatcher) {
                        // Remove the current job and get all queued callbacks.
                        finish(output, key)
                    }

                    if (strictMode) {
                        // The producing caller's own channel is always in the list, so an empty or
                        // missing list means pending was changed elsewhere.
                        check(callbacks?.isNotEmpty() == true) { "Callback should not be $callbacks" }
                    }

                    callbacks?.forEach {
                        it.trySend(output)
                    }
                }
            }

            // If produceResult throws, the failure is sent to this caller and any queued ones
            // and the key is removed from pending.
            return channel.receive()
        }

        private fun tryEnqueue(key: String, resultReceiver: Channel<Result<OUTPUT>>, ignoreCache: Boolean): Boolean {
            if (!ignoreCache) {
                store.get(key)?.let {
                    resultReceiver.trySend(Result.success(it))
                    return true
                }
            }
            pending[key]?.let {
                it.add(resultReceiver)
                return true
            }
            pending[key] = mutableListOf(resultReceiver)
            return false
        }

        private fun finish(
            result: Result<OUTPUT>,
            key: String,
        ): MutableList<Channel<Result<OUTPUT>>>? {
            // Only successful results are stored; a failure is sent to the current receivers but
            // the next request produces again.
            result.getOrNull()?.let { store.set(key, it) }
            return pending.remove(key)
        }
    }

    /** Storage for cached results, e.g. direct or asynchronous */
    interface Store<OUTPUT> {

        fun set(key: String, result: OUTPUT)

        fun get(key: String): OUTPUT?

    }

    /** Keeps results in memory until they are written to the backend asynchronously */
    data class AsyncStore<OUTPUT : Any>(private val backend: Store<OUTPUT>) : Store<OUTPUT> {

        private val cache = ConcurrentHashMap<String, OUTPUT>(32)

        override fun set(key: String, result: OUTPUT) {
            cache[key] = result
            // The entry stays readable from memory until the backend write finishes, then is
            // removed so get falls through to the backend.
            AppDispatchers.appScope.launch(Dispatchers.b()) {
                backend.set(key, result)
                cache.remove(key, result)
            }
        }

        override fun get(key: String): OUTPUT? = cache[key] ?: backend.get(key)

    }


}
