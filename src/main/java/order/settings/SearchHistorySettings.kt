/*
 * Persists the order search keyword history as a JSON list of strings in ConfigKeyValueStore,
 * under one fixed key.
 */
package order.settings

import app.config2.ConfigKeyValueStore
import app.json.JsonHelper
import app.preference.CodecPreference
import com.squareup.moshi.Types
import store.KeyValueStore
import store.StoreProvider

/**
 * The order search's keyword history (written from its caller, `OrderSearchViewModel`; the key is ours).
 */
object SearchHistorySettings : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * Encodes with the raw List type but decodes as List<String>; the key does not vary, so all
     * callers share one history.
     */
    var searchHistory3: List<String>? by CodecPreference(
        keyGen = { "product_order.search_history" },
        encode = { JsonHelper.toJsonString(it, List::class.java) },
        decode = { JsonHelper.fromString(it, Types.newParameterizedType(List::class.java, String::class.java)) }
    )
        /**
         * Other code can read the list, but only setSearchHistory writes it, replacing the whole
         * stored list at once.
         */
        private set

    fun setSearchHistory(history: List<String>) {
        searchHistory3 = history
    }
}
