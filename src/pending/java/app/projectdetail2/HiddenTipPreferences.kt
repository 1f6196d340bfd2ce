package app.projectdetail2

import app.cache.user.UserConfigField
import app.config2.ConfigDefaults
import app.config2.ConfigScope
import app.config2.ConfigStorage
import app.json.JsonHelper
import app.preference.CodecPreference
import com.squareup.moshi.Types
import okio.Buffer
import store.KeyValueStore
import store.StoreProvider
import java.util.ConcurrentModificationException

object HiddenTipPreferences : StoreProvider {
    /**
     * Parses the stored JSON string into the order id list, using Moshi with a List<String> type.
     */
    object OrderIdsParser : (String) -> List<String> {
        override fun invoke(it: String): List<String> {
            return JsonHelper.fromString(
                it,
                Types.newParameterizedType(List::class.java, String::class.java)
            )
        }
    }

    override val store: KeyValueStore = ConfigDefaults

    private val configScope = ConfigScope

    /**
     * Created on first read of hideApplyTipShown, not when the object loads.
     */
    private val hideApplyTipShownLazy = lazy {
        UserConfigField<Boolean>(
            key = "project_detail.is_hide_apply_tip_dialog_shown",
            valueType = Boolean::class.javaObjectType,
            defaultValue = false,
            false,
            false,
            false,
            null,
            ".",
            storeProvider = ConfigStorage
        )
    }

    private val orderIdsKey = "project_detail.order_ids_which_hidden_tip"

    /**
     * Persisted as a JSON array string under orderIdsKey, with no in-memory cache kept.
     */
    var orderIdsWhichHiddenTip: List<String> by CodecPreference(
        { orderIdsKey },
        keepCache = false,
        true,
        encode = { value ->
            try {
                val moshi = JsonHelper.defaultMoshi
                val buffer = Buffer()
                JsonHelper.writeJson(value, List::class.java, buffer, moshi, null, null)
                buffer.readUtf8()
            } catch (e: ConcurrentModificationException) {
                // Rethrown with the key added so the failing preference can be told apart. The
                // list changing while it is being serialized raises this.
                throw ConcurrentModificationException("key = ${orderIdsKey}", e)
            }
        },
        decode = OrderIdsParser
    )

    val hideApplyTipShown: UserConfigField<Boolean>
        get() = hideApplyTipShownLazy.value
}
