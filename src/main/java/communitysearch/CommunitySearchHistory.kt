/*
 * Exposes the recent community search terms as a nullable list property stored in
 * ConfigKeyValueStore. CodecPreference reads and writes it through the encoder and decoder lambdas
 * passed below.
 */
package communitysearch

import app.config2.ConfigKeyValueStore
import app.config2.Sentinels
import app.json.JsonHelper
import app.preference.CodecPreference
import com.squareup.moshi.Types
import store.KeyValueStore
import store.StoreProvider
import java.util.ConcurrentModificationException

/**
 * Persists recent community search terms in ConfigKeyValueStore as a JSON string array.
 */
object CommunitySearchHistory : StoreProvider {

    override val store: KeyValueStore = ConfigKeyValueStore

    private val sentinels = Sentinels

    /**
     * key is a lambda, so the same string goes to CodecPreference and can be called again for the
     * exception message.
     */
    private val key = { "community_search.search_history" }

    var communitySearchHistory: List<String>? by
        CodecPreference<List<String>>(
            key,
            false,
            true,
            { value: List<String>? ->
                try {
                    // If the list is changed while it is being serialized, the rethrown
                    // ConcurrentModificationException names the preference key.
                    JsonHelper.toJsonString(value, List::class.java)
                } catch (e: ConcurrentModificationException) {
                    // Report which preference key was being written when the list changed underneath
                    throw ConcurrentModificationException("key = ${key()}", e)
                }
            },
            { json: String ->
                val type = Types.newParameterizedType(List::class.java, String::class.java)
                JsonHelper.fromString<List<String>>(json, type)
            }
        )
}
