/*
 * Keeps an in-memory map from string keys to values, each with an optional elapsed-realtime
 * timestamp, and exposes it as a StateFlow. Every change copies the current map, edits the copy
 * and hands it to updateCaches, so a map once published is never changed in place. updateCaches
 * stores the new map and then calls onCachesUpdated with it.
 */
package app.cache

import android.os.SystemClock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 该类是内存缓存
 */
class CacheStore<T>(
    initCaches: Map<String, LocalCache<T>>,
    private val onCachesUpdated: (Map<String, LocalCache<T>>) -> Unit = {}
) {
    // The timestamp comes from put's default of SystemClock.elapsedRealtime(), which counts from
    // boot and not wall-clock time; null is stored when a caller passes null.
    data class LocalCache<T>(
        val data: T,
        val lastUpdatedElapsedRealtimeMillis: Long?
    )
    // Starts from initCaches without calling onCachesUpdated, so the callback fires only on later
    // changes.
    private val cachesState = MutableStateFlow(initCaches)
    private val cachesFlow: StateFlow<Map<String, LocalCache<T>>> = cachesState.asStateFlow()

    fun clear() {
        updateCaches(emptyMap())
    }

    // Removing a missing key still publishes an equal map and calls onCachesUpdated; StateFlow
    // collectors see no new emission, because StateFlow skips values equal to the current one.
    fun remove(key: String) {
        val newCaches = cachesState.value.toMutableMap()
        newCaches.remove(key)
        updateCaches(newCaches)
    }

    fun get(key: String): LocalCache<T>? {
        return cachesState.value[key]
    }

    fun getCachesFlow(): StateFlow<Map<String, LocalCache<T>>> {
        return cachesFlow
    }

    // The default timestamp is evaluated on each call, and an existing entry under the same key is
    // replaced.
    fun put(key: String, data: T, lastUpdatedElapsedRealtimeMillis: Long? = SystemClock.elapsedRealtime()) {
        val newCaches = cachesState.value.toMutableMap()
        newCaches[key] = LocalCache(data, lastUpdatedElapsedRealtimeMillis)
        updateCaches(newCaches)
    }

    // Where keys clash, entries from caches overwrite the current ones.
    fun putAll(caches: Map<String, LocalCache<T>>) {
        val newCaches = cachesState.value.toMutableMap()
        newCaches.putAll(caches)
        updateCaches(newCaches)
    }

    // The state is set before the callback runs, so get() inside onCachesUpdated already returns
    // the new values.
    private fun updateCaches(caches: Map<String, LocalCache<T>>) {
        cachesState.value = caches
        onCachesUpdated(caches)
    }
}
