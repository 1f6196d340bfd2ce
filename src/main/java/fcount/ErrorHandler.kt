package fcount

/** Receives errors the event counter catches instead of throwing. */
interface ErrorHandler {
    fun onError(e: Throwable)
}
