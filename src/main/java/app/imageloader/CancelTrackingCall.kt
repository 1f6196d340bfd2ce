/*
 * Wraps an OkHttp call so that isCanceled() reflects only cancel() calls made through this
 * wrapper, and carries that flag over to clones and to calls handed back in callbacks. Everything
 * else, including execute() and request(), goes straight to the delegate.
 */
package app.imageloader

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

internal class CancelTrackingCall(
    private val delegate: Call,
    private var cancelledByCoil: Boolean = false
) : Call by delegate {
    /**
     * The flag is set before the delegate is cancelled.
     */
    override fun cancel() {
        cancelledByCoil = true
        delegate.cancel()
    }

    override fun enqueue(responseCallback: Callback) = delegate.enqueue(
        object : Callback {
            private fun wrap(call: Call): Call {
                return if (call == delegate) {
                    this@CancelTrackingCall
                } else {
                    CancelTrackingCall(call, cancelledByCoil)
                }
            }

            override fun onFailure(call: Call, e: IOException) = responseCallback.onFailure(wrap(call), e)

            override fun onResponse(call: Call, response: Response) {
                responseCallback.onResponse(wrap(call), response)
            }
        }
    )

    /**
     * The delegate's own cancelled state is not consulted here.
     */
    override fun isCanceled(): Boolean = cancelledByCoil

    override fun clone(): Call = CancelTrackingCall(delegate.clone(), cancelledByCoil)
}
