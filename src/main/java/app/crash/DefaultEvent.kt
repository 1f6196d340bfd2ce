package app.crash

/** An ordinary (non-crash) event captured at the given severity. */
data class DefaultEvent(val level: Level?) : Event
