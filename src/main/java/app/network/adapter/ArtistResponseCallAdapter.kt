/*
 * Turns a Retrofit call that returns an ArtistResponse into a coroutine Deferred. adapt enqueues
 * the call with ArtistResponseCallback, which settles the deferred. A completion handler cancels
 * the HTTP call when the deferred is cancelled before the reply arrives.
 */
package app.network.adapter

import com.netease.huajia.core.network.ArtistResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

class ArtistResponseCallAdapter(private val responseType: Type) : CallAdapter<ArtistResponse<*>, Deferred<ArtistResponse<*>>> {

    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<ArtistResponse<*>>): Deferred<ArtistResponse<*>> {
        val deferred = CompletableDeferred<ArtistResponse<*>>()
        // The handler is registered before enqueue, so a cancel that comes at any time after adapt
        // returns reaches the call; normal or failed completion leaves the call alone.
        deferred.invokeOnCompletion { cause -> cancelOnFailure(deferred, call, cause) }
        call.enqueue(ArtistResponseCallback(deferred))
        return deferred
    }

    // Cancels the HTTP call when the deferred has been cancelled
    private fun cancelOnFailure(deferred: Deferred<Any>, call: Call<ArtistResponse<*>>, cause: Throwable?) {
        if (deferred.isCancelled) {
            call.cancel()
        }
    }
}
