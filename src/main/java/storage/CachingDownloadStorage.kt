package storage

import store.KeyValueStore

object CachingDownloadStorage : KeyValueStore {
    private val store = DownloadStore

    override fun put(
        key: String,
        value: String,
    ) {
        // Skip the write when the stored value is already the same
        if (DownloadStore.get(key) == value) return
        DownloadStore.put(key, value)
    }

    override fun replace(key: String, value: String) = put(key, value)

    override fun remove(key: String) {
        DownloadStore.remove(key)
    }

    override fun get(key: String): String? = DownloadStore.get(key)
}
