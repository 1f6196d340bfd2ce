/*
 * Keeps two project-detail preferences in ConfigKeyValueStore. One is a Boolean field recording
 * whether the hide-apply tip dialog was shown. The other is a JSON-encoded list of order ids whose
 * tip is hidden. The Boolean field is built lazily on first access to hideApplyTipShown. The list
 * is read and written through CodecPreference using OrderIdsParser.
 */
package app.projectdetail2

import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore
import app.json.JsonHelper
import app.preference.CodecPreference
import com.squareup.moshi.Types
import store.KeyValueStore
import store.StoreProvider
import java.util.ConcurrentModificationException

object HiddenTipPreferences : StoreProvider {
    object OrderIdsParser : (String) -> List<String> {
        /**
         * JSON that the parser rejects, and reports as null, becomes an empty list, so decoding
         * never yields null.
         */
        override fun invoke(it: String): List<String> {
            return JsonHelper.fromString<List<String>>(
                it,
                Types.newParameterizedType(List::class.java, String::class.java)
            ) ?: emptyList()
        }
    }

    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * Defers building the field until hideApplyTipShown is first read; store = this routes it to
     * ConfigKeyValueStore.
     */
    private val hideApplyTipShownLazy = lazy {
        UserConfigField<Boolean>(
            baseKeyName = "project_detail.is_hide_apply_tip_dialog_shown",
            type = Boolean::class.javaObjectType,
            compression = false,
            encryption = false,
            enableFlow = false,
            enableStateFlow = false,
            trackFlowUserChanges = null,
            keyDomainSeparator = ".",
            store = this
        )
    }

    private val orderIdsKey = "project_detail.order_ids_which_hidden_tip"

    var orderIdsWhichHiddenTip: List<String>? by CodecPreference(
        { orderIdsKey },
        false,
        true,
        encode = { value ->
            try {
                JsonHelper.toJsonString(value, List::class.java)
            } catch (e: ConcurrentModificationException) {
                // Raised if the list changes while it is being serialized; the key is added to the
                // message so the failing preference can be identified.
                throw ConcurrentModificationException("key = ${orderIdsKey}", e)
            }
        },
        decode = OrderIdsParser
    )

    val hideApplyTipShown: UserConfigField<Boolean>
        get() = hideApplyTipShownLazy.value
}
