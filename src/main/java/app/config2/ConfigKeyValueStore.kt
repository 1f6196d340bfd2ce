/*
 * Adapts the ConfigStore singleton to the KeyValueStore interface. Replace, remove and get go
 * straight through, but put first reads the key and skips the write when the stored value already
 * equals the new one.
 */
package app.config2

import cache.ConfigStore
import store.KeyValueStore

object ConfigKeyValueStore : KeyValueStore {
    private val configStore = ConfigStore

    override fun put(key: String, value: String) {
        if (ConfigStore.get(key) == value) {
            return
        }
        ConfigStore.put(key, value)
    }

    override fun replace(key: String, value: String) {
        ConfigStore.replace(key, value)
    }

    override fun remove(key: String) {
        ConfigStore.remove(key)
    }

    override fun get(key: String): String? {
        return ConfigStore.get(key)
    }
}
