package app.products

import app.json.JsonHelper
import app.preference.BooleanPreference
import app.preference.CodecPreference
import com.netease.huajia.products.model.ProductBlockReasonsPayload
import com.squareup.moshi.JsonAdapter
import store.KeyValueStore
import store.StoreProvider

object ProductBlockReasonsSettings : StoreProvider {
    private val keyValueStore: KeyValueStore = app.config2.KeyValueStore
    private val ovsHolder = app.config2.OvsHolder

    /**
     * Stored as JSON under a fixed key with null as the default, so an absent entry reads back as
     * null.
     */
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

    override fun getStore(): KeyValueStore = keyValueStore

    private fun blockReasonsKey(): String = "products.block_reasons_payload"

    var blockReasonsPayload: ProductBlockReasonsPayload? by blockReasonsPayloadPreference
    /**
     * Read-only here, so this object never sets the flag; it defaults to false.
     */
    val buyerScheduleTipsDialogShown: Boolean by buyerScheduleTipsDialogShownPreference

    private object BlockReasonsJsonReader : Function1<Any?, Any?> {
        fun fromJson(it: String): Any? {
            return JsonHelper.fromJson(it, ProductBlockReasonsPayload::class.java)
        }

        /**
         * The stored value is assumed to be a String; any other type throws a cast error here.
         */
        override fun invoke(p1: Any?): Any? = fromJson(p1 as String)
    }

    private object BlockReasonsJsonWriter : Function1<Any?, String> {
        object BlockReasonsAdapterConfigurer :
            (JsonAdapter<ProductBlockReasonsPayload>) -> JsonAdapter<ProductBlockReasonsPayload> {
            /**
             * serializeNulls keeps null fields as explicit JSON nulls instead of dropping them, so
             * the stored shape keeps every key.
             */
            override fun invoke(configureAdapter: JsonAdapter<ProductBlockReasonsPayload>) =
                configureAdapter.serializeNulls()
        }

        override fun invoke(p1: Any?): String {
            return JsonHelper.toJson(p1, ProductBlockReasonsPayload::class.java, BlockReasonsAdapterConfigurer)
        }
    }
}
