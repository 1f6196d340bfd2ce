/*
 * Logs through android.util.Log, tagging each line with the calling code's class. That class is
 * found by walking the stack trace and skipping frames from the VM, Thread.getStackTrace and
 * TickLogger itself.
 */
package app.logging

import android.os.SystemClock
import android.util.Log

object TickLogger {
    private val CALLER_FILTERS = arrayOf(
        "dalvik.system.VMStack" to "getThreadStackTrace",
        "java.lang.Thread" to "getStackTrace",
        (this::class.java.canonicalName ?: "") to null
    )

    /**
     * Returns the class and "method:line" of the first frame that is not filtered out. If every
     * frame is filtered, it returns TickLogger's own name with "?:?".
     */
    fun findCaller(srcStack: Array<StackTraceElement>?): Pair<String, String> {
        val stack = srcStack ?: Thread.currentThread().stackTrace
        // 找到第一个不属于这些黑名单（虚拟机栈/线程/自己）的堆栈元素
        return stack.firstNotNullOfOrNull { ste ->
            when {
                // A frame is skipped when its class matches and either the filter's method is
                // null, which skips every method of that class, or the method names match.
                CALLER_FILTERS.any { (className, method) ->
                    ste.className == className && (method == null || ste.methodName == method)
                } -> null

                else -> ste.className to "${ste.methodName}:${ste.lineNumber}"
            }
        } ?: (this::class.java.name to "?:?")
    }

    /**
     * 以 ERROR 级别输出调用位置、当前系统时钟和(可选的)附属消息
     * @param msgGenerator 生成附属消息，为 null 时不附加
     */
    fun logTick(msgGenerator: (() -> String)?) {
        val (t, m) = findCaller(Thread.currentThread().stackTrace)

        // elapsedRealtimeNanos counts from boot and includes deep sleep, so two tick values from
        // one run can be subtracted to measure an interval.
        val timestamp = SystemClock.elapsedRealtimeNanos()
        val msg = msgGenerator?.invoke() ?: ""
        Log.println(Log.ERROR, t, "$m [Tick] $timestamp $msg")
    }

    /** Debug and error lines, tagged with the calling class; the message is built only here. */
    fun d(msgGenerator: () -> String) {
        Log.d(findCaller(null).first, msgGenerator())
    }

    fun e(msgGenerator: () -> String) {
        Log.e(findCaller(null).first, msgGenerator())
    }
}
