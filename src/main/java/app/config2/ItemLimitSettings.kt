/*
 * Keeps an optional item limit under one config key through ConfigKeyValueStore. Resetting sets it
 * to null, and readers then get 10.
 */
package app.config2

import app.preference.IntPreference
import store.KeyValueStore
import store.StoreProvider

object ItemLimitSettings : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    internal var itemLimit: Int? by IntPreference(key = "price_list.item.limit")

    fun resetItemLimit() {
        itemLimit = null
    }

    val effectiveItemLimit: Int
        get() = itemLimit ?: 10
}
