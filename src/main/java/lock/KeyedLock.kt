package lock

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * One mutex per key, so that work on one key (a paint draft's layer file) waits only for other work
 * on the same key. No file of the tree holds it; written from its caller, draft.PaintDraft.
 */
class KeyedLock {
    private val locks = HashMap<String, Mutex>()

    suspend fun <T> withLock(key: String, action: suspend () -> T): T {
        val mutex = synchronized(locks) { locks.getOrPut(key) { Mutex() } }
        return mutex.withLock { action() }
    }
}
