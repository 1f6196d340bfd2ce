package app.logging2

import app.logging.LogConfig

/**
 * Determines the logging tag and caller information based on the current stack trace.
 */
object LogTagResolver {
    /**
     * List of (class name, method name) pairs to skip when resolving the caller.
     * A null method name means the class name alone is sufficient for matching.
     */
    private val skippedFrames = listOf("dalvik.system.VMStack" to "getThreadStackTrace", "java.lang.Thread" to "getStackTrace", LogTagResolver::class.java.canonicalName to null)

    /**
     * Resolves the logging tag and caller from the given or current stack trace.
     * Iterates through stack frames, skipping internal/logging infrastructure frames,
     * and returns the first meaningful caller.
     *
     * @param srcStack The stack trace to analyze. Defaults to the current thread's stack trace.
     * @return A pair of (tag, caller) where tag identifies this logger and caller shows
     *         the original source location as "className.methodName:lineNumber".
     */
    fun resolveCaller(srcStack: Array<StackTraceElement>?): Pair<String, String> {
        val stacks = srcStack ?: Thread.currentThread().stackTrace
        for (ste in stacks) {
            val className = ste.className
            val methodName = ste.methodName
            // A frame is skipped when its class matches and either no method is listed or the
            // method name also matches; every LogTagResolver frame is skipped.
            val shouldSkip = skippedFrames.any { (skipClass, skipMethod) -> className == skipClass && (skipMethod == null || skipMethod == methodName) }
            if (shouldSkip) continue
            // The tag is always "Dalrerex"; only the caller string varies with the frame.
            val tag = "Dalrerex"
            val caller = "${ste.className}.${ste.methodName}:${ste.lineNumber}"
            return tag to caller
        }
        // Returned when every frame is skipped or the stack is empty.
        return "Dalrerex" to "Logger.?:?"
    }

    /**
     * Read through on each access, so changes to the configured level take effect without caching.
     */
    val logLevel: Int
        get() = LogConfig.instance.currentLevel()
}
