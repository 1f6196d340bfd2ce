/*
 * Adapts a Retrofit Call<T> into a Deferred<T> that yields only the decoded body. adapt enqueues
 * DeferredBodyCallback, which completes the deferred with the body on a 2xx reply. Any other
 * outcome fails it with an exception from NetworkException.FACTORY. A completion handler cancels
 * the HTTP call if the deferred is cancelled first.
 */
package app.network.adapter

import com.netease.huajia.api.NetworkException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type

class DeferredCallAdapter<T : Any>(private val responseType: Type) : CallAdapter<T, Deferred<T>> {

    /**
     * Owns completion of the deferred; Retrofit invokes one of its two methods for the enqueued
     * call.
     */
    class DeferredBodyCallback<T : Any>(private val deferred: CompletableDeferred<T>) : Callback<T> {

        override fun onFailure(call: Call<T>, t: Throwable) {
            deferred.completeExceptionally(NetworkException.FACTORY.fromThrowable(t))
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                // The body is expected non-null; an empty successful response completes the
                // deferred exceptionally with a NullPointerException instead.
                val body = response.body()
                if (body == null) {
                    deferred.completeExceptionally(NetworkException.FACTORY.fromThrowable(NullPointerException("Response body is null")))
                    return
                }
                deferred.complete(body)
                return
            }
            // Non-2xx replies end here, and the exception is built from the raw response rather
            // than from a body.
            deferred.completeExceptionally(NetworkException.FACTORY.fromResponse(response))
        }
    }

    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<T>): Deferred<T> {
        val deferred = CompletableDeferred<T>()
        // The handler is registered before enqueue, so cancelling the returned deferred at any
        // point after adapt returns cancels the request.
        deferred.invokeOnCompletion { cause -> cancelOnFailure(deferred, call, cause) }
        call.enqueue(DeferredBodyCallback(deferred))
        return deferred
    }

    // Cancels the HTTP call when the deferred has been cancelled
    private fun cancelOnFailure(deferred: Deferred<T>, call: Call<T>, cause: Throwable?) {
        if (deferred.isCancelled) {
            call.cancel()
        }
    }

}
