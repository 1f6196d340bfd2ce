/*
 * Routes asynchronous enqueue through CallWeaver so requests sharing a cache key run one at a
 * time, and passes this wrapper to the callback in place of the delegate. execute(), cancel() and
 * the other members go straight to the delegate, and clone() wraps a clone of it.
 */
package app.imageloader

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

internal class WeavedCall(private val delegate: Call) : Call by delegate {
    override fun enqueue(responseCallback: Callback) = CallWeaver.enqueue(
        delegate,
        object : Callback {
            private fun wrap(call: Call): Call {
                return if (call == delegate) {
                    this@WeavedCall
                } else {
                    // just return call
                    call
                }
            }

            override fun onFailure(call: Call, e: IOException) = responseCallback.onFailure(wrap(call), e)

            override fun onResponse(call: Call, response: Response) {
                responseCallback.onResponse(wrap(call), response)
            }
        }
    )

    override fun clone(): Call = WeavedCall(delegate.clone())
}
