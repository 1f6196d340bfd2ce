package app.crash

/** A captured exception: the exception's name and the text of its cause, if any. */
data class CrashEvent(
    val exceptionName: String?,
    val cause: String?,
) : Event
