package app.crash

/** Whether a collected event is a crash or a plain event. */
enum class EventType { CRASH, DEFAULT }
