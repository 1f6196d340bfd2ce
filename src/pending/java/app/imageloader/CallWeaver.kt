/*
 * Runs requests that share a cache-version key one at a time. The first caller claims the key in
 * peerMap and sends its request, while later callers for that key suspend until it finishes and
 * then try again. Requests for which withCacheVersion returns null are enqueued directly, with no
 * ordering. peerMap is only read or changed on a single-thread dispatcher, so claiming and
 * releasing a key do not race.
 */
package app.imageloader

import app.coroutine.AppDispatchers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.Executors

internal object CallWeaver {
    /**
     * calledUrl holds the URL of the request that claimed the key, and each channel in
     * peerCallbacks belongs to one waiting caller.
     */
    data class PeerInfo(val calledUrl: String, val peerCallbacks: MutableList<Channel<Unit>> = mutableListOf())

    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    private val peerMap: MutableMap<String, PeerInfo> = mutableMapOf()

    private fun keyOf(call: Call): String? {
        return ImageFetcherSupport.withCacheVersion(call.request().url.toString())
    }

    // 同一 key 的请求依次执行
    fun enqueue(
        call: Call,
        responseCallback: Callback,
    ) {
        AppDispatchers.appScope.launch(Dispatchers.a()) {
            val first = keyOf(call) ?: run {
                // 非 hjs 系列走普通的异步
                call.enqueue(responseCallback)
                return@launch
            }
            val url = call.request().url.toString()
            // A woken waiter goes round the loop again: the first to reach the dispatcher claims
            // the key, and the rest register on the new owner's entry.
            while (true) {
                // 在单线程调度器上操作 peerMap
                val (isNew, peerCb) = withContext(dispatcher) {
                    if (!peerMap.containsKey(first)) {
                        peerMap[first] = PeerInfo(url)
                        true to null
                    } else {
                        // Capacity 1 lets the finishing owner send without suspending, even if
                        // this waiter has not yet reached receive().
                        val rv = Channel<Unit>(1)
                        peerMap.getValue(first).peerCallbacks.add(rv)
                        false to rv
                    }
                }
                if (isNew) break
                // 挂载到 channel 应答【非主动】，当结束后会获得通知重新执行下
                peerCb!!.receive()
            }
            // 执行网络通信
            val completed = CompletableDeferred<Unit>()
            call.enqueue(
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        responseCallback.onFailure(call, e)
                        completed.complete(Unit)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        responseCallback.onResponse(call, response)
                        completed.complete(Unit)
                    }
                }
            )
            // The key stays claimed until the caller's callback has returned, so the next request
            // for it starts only after this response was handed over.
            completed.await()
            val peers = withContext(dispatcher) {
                peerMap.remove(first)!!
            }
            // 通知所有等待中的 peerCb
            for (peerCallback in peers.peerCallbacks) {
                peerCallback.send(Unit)
            }
        }
    }
}
