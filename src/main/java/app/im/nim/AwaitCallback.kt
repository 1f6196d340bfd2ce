/*
 * Turns a NIM request callback into the result of a suspended coroutine. It shares a boolean flag
 * and a timer job with the code that suspended. Whichever comes first, a callback or the timer,
 * sets the flag. A callback that gets there first cancels the timer and resumes the continuation
 * once, with either the value or an exception.
 */
package app.im.nim

import android.content.Context
import app.im.R
import app.util2.AppContext
import com.netease.huajia.im.services.IMApiError
import com.netease.huajia.im.services.IMApiFailure
import com.netease.nimlib.sdk.RequestCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job

class AwaitCallback<T> internal constructor(
    private val cont: CancellableContinuation<T>,
    private val timeoutFlag: Ref.BooleanRef,
    private val timeoutJob: Job,
) : RequestCallback<T> {
    override fun onSuccess(param: T) {
        if (!tryComplete()) return
        cont.resume(param)
    }

    override fun onFailed(code: Int) {
        if (!tryComplete()) return
        val context: Context = AppContext.context
        val resId = ErrorCodeMap.errorCodeMap[code]
        // A code missing from the map, such as 12345, gives the generic unknown-error text
        // followed by " [12345]".
        val message = if (resId != null) {
            context.getString(resId)
        } else {
            context.getString(R.string.im_error_unknown) + " [$code]"
        }
        cont.resumeWithException(IMApiFailure(code, message))
    }

    override fun onException(exception: Throwable) {
        if (!tryComplete()) return
        cont.resumeWithException(IMApiError(exception))
    }

    /** 在超时与回调之间只让一个赢，返回 false 代表已经结束，不再重复设置。 */
    private fun tryComplete(): Boolean {
        if (timeoutFlag.element || !cont.isActive) return false
        timeoutFlag.element = true
        // Cancelling the timer ends its delay, so it never reaches the point where it throws the
        // timeout.
        timeoutJob.cancel()
        return true
    }
}
