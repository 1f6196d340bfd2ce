/*
 * Persists the collection search history as a JSON array of strings through a CodecPreference
 * backed by ConfigKeyValueStore. The encoder serializes the list with JsonHelper, and the decoder
 * parses the stored JSON back into a List<String>.
 */
package collection

import app.config2.CollectionSearchConfig
import app.config2.ConfigKeyValueStore
import app.json.JsonHelper
import app.preference.CodecPreference
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.util.ConcurrentModificationException
import store.KeyValueStore
import store.StoreProvider

internal object CollectionSearchPrefs: StoreProvider {
    override val store: KeyValueStore  =ConfigKeyValueStore
    private val storeProvider  = CollectionSearchConfig

    private fun searchHistoryKey() = "collection_search.search_history"
    private val searchHistoryPref = run {
        // The key is held as a function so the same source supplies both the preference key and
        // the error message below.
        val key: () -> String = ::searchHistoryKey
        CodecPreference<List<String>>(
            key,
            false,
            true,
            { list: List<String>? ->
                try {
                    JsonHelper.toJsonString(list, List::class.java)
                } catch (e: ConcurrentModificationException) {
                    // 附带 key，便于定位是哪个配置项在序列化时被并发修改
                    throw ConcurrentModificationException("key = ${key()}", e)
                }
            },
            { json: String ->
                val type: ParameterizedType = Types.newParameterizedType(List::class.java, String::class.java)
                // An explicit List<String> type makes the elements decode as strings rather than
                // untyped values.
                JsonHelper.fromString<List<String>>(json, type)
            }
        )
    }
    var searchHistory by searchHistoryPref
}
