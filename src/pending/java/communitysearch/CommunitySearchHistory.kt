package communitysearch

import app.config2.DefaultKeyValueStore
import app.config2.Sentinels
import app.json.JsonHelper
import app.preference.CodecPreference
import com.squareup.moshi.Types
import okio.Buffer
import store.KeyValueStore
import store.StoreProvider
import java.util.ConcurrentModificationException

/**
 * Persists recent community search terms in DefaultKeyValueStore as a JSON string array.
 */
object CommunitySearchHistory : StoreProvider {

    override val store: KeyValueStore = DefaultKeyValueStore

    private val sentinels = Sentinels

    /**
     * The key is passed as a lambda so it is read lazily and can also be reused in the error
     * message below.
     */
    var communitySearchHistory: List<String> by run {
        val key = { "community_search.search_history" }
        CodecPreference(
            key,
            false,
            true,
            { value: List<String> ->
                try {
                    val moshi = JsonHelper.moshi
                    val buffer = Buffer()
                    // Serializing iterates the list, so a list mutated during the write throws
                    // ConcurrentModificationException.
                    JsonHelper.toJson(value, List::class.java, buffer, moshi, null, null)
                    buffer.readUtf8()
                } catch (e: ConcurrentModificationException) {
                    // Report which preference key was being written when the list changed underneath
                    throw ConcurrentModificationException("key = ${key()}", e)
                }
            },
            { json: String ->
                val type = Types.newParameterizedType(List::class.java, String::class.java)
                // Reads back with an explicit List<String> type so elements decode as strings.
                JsonHelper.fromJson<List<String>>(json, type)
            }
        )
    }
}
