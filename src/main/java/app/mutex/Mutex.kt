/*
 * Mutex contract in which lock, tryLock and unlock each take an optional owner that defaults to
 * null.
 */
package app.mutex

interface Mutex {
    suspend fun lock(
        owner: Any? = null,
    )
    fun isLocked(): Boolean
    fun tryLock(
        owner: Any? = null,
    ): Boolean
    fun unlock(
        owner: Any? = null,
    )
}
