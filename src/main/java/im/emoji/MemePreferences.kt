/*
 * Stores the user's meme settings in the user store: the sorted meme ids, the hidden ids, the
 * recently used ids, and a lazily built field for the local meme payloads. Each list goes through
 * a CodecPreference. Its encode lambda turns the list into JSON with Moshi through an okio Buffer,
 * and a parser object turns the stored JSON back into a typed list. Keys come from getters, and
 * only the recent-ids list skips compression.
 */
package im.emoji

import app.cache.user.UserConfigField
import app.json.JsonHelper
import app.preference.CodecPreference
import store.KeyValueStore
import store.StoreProvider
import storage.CommonStore
import storage.UserStore
import okio.Buffer
import com.squareup.moshi.Types
import com.netease.huajia.im_base.model.emoji.DbMemePayloads
import java.util.ConcurrentModificationException

object MemePreferences : StoreProvider {
    override val store: KeyValueStore = UserStore

    private val commonStore = CommonStore

    private val sortedIdsKey: String get() = "meme.sorted.ids"
    private val hidedIdsKey: String get() = "meme.hidden.ids"
    private val recentUsedIdsKey: String get() = "meme.recent_used_ids"

    /**
     * Built only on first access, and given this object as its StoreProvider.
     */
    val memeDb: UserConfigField<DbMemePayloads> by lazy {
        UserConfigField<DbMemePayloads>(
            "meme.local.v2", DbMemePayloads::class.java, true,
            false,
            false,
            false,
            null,
            ".",
            this,
        )
    }

    /**
     * Decodes the stored JSON into List<String> by handing Moshi a parameterized type, since
     * List::class.java alone would lose the element type.
     */
    private class SortedIdsParser : (String) -> List<String>? {
        override fun invoke(p1: String): List<String>? {
            return JsonHelper.fromString(
                p1, Types.newParameterizedType(
                    List::class.java, String::class.java
                )
            )
        }

    }

    var memeSortedIds by CodecPreference(
        keyGen = { sortedIdsKey },
        encryption = false,
        compression = true,
        encode = {
            try {
                // Serialization writes into an in-memory okio Buffer, and readUtf8 then drains it
                // into the String that gets stored.
                val moshi = JsonHelper.defaultMoshi
                val buffer = Buffer()
                JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
                buffer.readUtf8()
            } catch (e: ConcurrentModificationException) {
                // This exception means the list changed while Moshi was iterating it, and
                // rethrowing with the key shows which preference was being written.
                throw ConcurrentModificationException("key = $sortedIdsKey", e)
            }
        },
        decode = SortedIdsParser(),
    )

    private class HidedIdsParser : (String) -> List<String>? {
        override fun invoke(p1: String): List<String>? {
            return JsonHelper.fromString(
                p1, Types.newParameterizedType(
                    List::class.java, String::class.java
                )
            )
        }

    }

    /**
     * Uses the same codec as memeSortedIds, a compressed JSON list of strings, under its own key.
     */
    var memeHidedIds by CodecPreference(
        keyGen = { hidedIdsKey },
        encryption = false,
        compression = true,
        encode = {
            try {
                val moshi = JsonHelper.defaultMoshi
                val buffer = Buffer()
                JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
                buffer.readUtf8()
            } catch (e: ConcurrentModificationException) {
                throw ConcurrentModificationException("key = $hidedIdsKey", e)
            }
        },
        decode = HidedIdsParser(),
    )

    /**
     * The element type is Int::class.javaObjectType (java.lang.Integer) because Moshi rejects
     * primitive type arguments in a parameterized type. The cast to List<Int>? is unchecked, hence
     * the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    private class IntIdsParser : (String) -> List<Int>? {
        override fun invoke(p1: String): List<Int>? {
            return JsonHelper.fromString(
                p1, Types.newParameterizedType(
                    List::class.java, Int::class.javaObjectType
                )
            ) as List<Int>?
        }
    }

    /**
     * 最近使用的表情或表情包ID列表
     */
    var recentUsedIds by CodecPreference(
        keyGen = { recentUsedIdsKey },
        encryption = false,
        compression = false,
        encode = {
            try {
                // Encoding matches the two string lists above, but this list is stored
                // uncompressed.
                val moshi = JsonHelper.defaultMoshi
                val buffer = Buffer()
                JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
                buffer.readUtf8()
            } catch (e: ConcurrentModificationException) {
                throw ConcurrentModificationException("key = $recentUsedIdsKey", e)
            }
        },
        decode = IntIdsParser(),
    )
}
