/*
 * Adapts a Retrofit Call<T> into a Deferred that yields the whole Response, so callers check
 * status codes and error bodies themselves. Every HTTP reply, 2xx or not, completes it normally.
 * Only a transport failure fails it, with the raw throwable. Cancelling the deferred cancels the
 * call.
 */
package app.network.adapter

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type

class DeferredResponseCallAdapter<T : Any>(private val responseType: Type) : CallAdapter<T, Deferred<Response<T>>> {

    class DeferredResponseCallback<T : Any>(private val deferred: CompletableDeferred<Response<T>>) : Callback<T> {

        override fun onFailure(call: Call<T>, t: Throwable) {
            // The throwable is passed through unwrapped, unlike DeferredCallAdapter, which
            // converts it through NetworkException.FACTORY.
            deferred.completeExceptionally(t)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            deferred.complete(response)
        }

    }

    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<T>): Deferred<Response<T>> {
        val deferred = CompletableDeferred<Response<T>>()
        // The handler is in place before enqueue, so a cancel that races the reply still reaches
        // the call.
        deferred.invokeOnCompletion { cause -> cancelOnFailure(deferred, call, cause) }
        call.enqueue(DeferredResponseCallback(deferred))
        return deferred
    }

    // Cancels the HTTP call when the deferred has been cancelled
    private fun cancelOnFailure(deferred: Deferred<Response<T>>, call: Call<T>, cause: Throwable?) {
        if (deferred.isCancelled) {
            call.cancel()
        }
    }

}
