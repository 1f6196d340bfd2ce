/*
 * Small Context helpers: one walks the wrapper layers to find the hosting Activity, and the other
 * shows a toast but ignores empty messages.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast

fun Context.asActivity(): Activity? {
    var ctx = this
    val visitedContext = mutableListOf<Context>()
    // The visited list stops the loop if a base-context chain cycles back on itself. A context
    // that is neither a wrapper nor an Activity ends the walk with null.
    while (ctx !in visitedContext) when (ctx) {
        is Activity -> return ctx
        is ContextWrapper -> {
            visitedContext.add(ctx)
            ctx = ctx.baseContext
        }

        else -> return null
    }
    return null
}

fun Context.showToast(msg: String, long: Boolean = true) {
    if (msg.isEmpty()) {
        return
    }
    Toast.makeText(this, msg, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}

/** [Context.showToast] in the form most callers use: the context first. */
@JvmName("showToastWith")
fun showToast(context: Context, msg: String, long: Boolean = true) = context.showToast(msg, long)
