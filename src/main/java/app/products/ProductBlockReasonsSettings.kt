/*
 * Keeps a nullable block-reasons payload and a boolean dialog flag in the key-value store that the
 * StoreProvider store property returns. The payload property delegates to a codec preference,
 * which receives a key function, the JSON writer object for encoding and the JSON reader object
 * for decoding.
 */
package app.products

import app.json.JsonHelper
import app.preference.BooleanPreference
import app.preference.CodecPreference
import com.netease.huajia.products.model.ProductBlockReasonsPayload
import com.squareup.moshi.JsonAdapter
import store.KeyValueStore
import store.StoreProvider

object ProductBlockReasonsSettings : StoreProvider {
    /**
     * Backing store handed out by the store getter.
     */
    private val keyValueStore: KeyValueStore = app.config2.ConfigKeyValueStore

    private val blockReasonsPayloadPreference = CodecPreference<ProductBlockReasonsPayload?>(
        ::blockReasonsKey,
        false,
        false,
        BlockReasonsJsonWriter,
        BlockReasonsJsonReader,
        null
    )
    private val buyerScheduleTipsDialogShownPreference =
        BooleanPreference("products.pay_success_schedule_tips_dialog_shown", false)

    override val store: KeyValueStore get() = keyValueStore

    private fun blockReasonsKey(): String = "products.block_reasons_payload"

    var blockReasonsPayload: ProductBlockReasonsPayload? by blockReasonsPayloadPreference
    /**
     * Declared val, so this object offers reads only.
     */
    val buyerScheduleTipsDialogShown: Boolean by buyerScheduleTipsDialogShownPreference

    /**
     * Adapts JsonHelper parsing to the (String) -> payload function type that the codec preference
     * takes.
     */
    private object BlockReasonsJsonReader : (String) -> ProductBlockReasonsPayload? {
        fun fromJson(it: String): ProductBlockReasonsPayload? {
            return JsonHelper.fromString(it, ProductBlockReasonsPayload::class.java)
        }

        override fun invoke(p1: String): ProductBlockReasonsPayload? = fromJson(p1)
    }

    private object BlockReasonsJsonWriter : (ProductBlockReasonsPayload?) -> String {
        /**
         * Turns on serializeNulls, so null payload fields are written as JSON null instead of
         * being left out.
         */
        object BlockReasonsAdapterConfigurer :
            (JsonAdapter<ProductBlockReasonsPayload?>) -> JsonAdapter<ProductBlockReasonsPayload?> {
            override fun invoke(configureAdapter: JsonAdapter<ProductBlockReasonsPayload?>) =
                configureAdapter.serializeNulls()
        }

        override fun invoke(p1: ProductBlockReasonsPayload?): String {
            return JsonHelper.toJsonString(p1, ProductBlockReasonsPayload::class.java, configureAdapter = BlockReasonsAdapterConfigurer)
        }
    }
}
