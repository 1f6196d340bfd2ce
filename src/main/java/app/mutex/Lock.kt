/*
 * Lock contract: acquiring suspends the caller's coroutine, while releasing is a plain call.
 */
package app.mutex

interface Lock {
    suspend fun lock()
    fun release()
}
