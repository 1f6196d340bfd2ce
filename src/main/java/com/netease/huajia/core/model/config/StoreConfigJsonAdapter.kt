/*
 * Reads and writes StoreConfig as a JSON object with five keys. fromJson fills one nullable local
 * per key as names arrive in any order and skips names it does not know. It then builds
 * StoreConfig, failing if any of the three Boolean keys never appeared; the two Float keys may be
 * absent or null. toJson writes all five keys in the order of options. The three Boolean fields
 * share one adapter and the two Float fields share another.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StoreConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StoreConfig>() {
    /**
     * The position of each name here is the number selectName returns: 0 index, 1 order, 2 sale, 3
     * display_rate, 4 display_time. Reordering this list means renumbering the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("index", "order",
        "sale", "display_rate", "display_time")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "showTradeStoreTab")

    /**
     * javaObjectType asks Moshi for the boxed Float adapter, so a JSON null is accepted and stored
     * as null instead of failing.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "productExposedDisplayRatioRaw")

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): StoreConfig {
        // All locals start null, and a repeated key overwrites the earlier value.
        var showTradeStoreTab: Boolean? = null
        var showStoreStation: Boolean? = null
        var showProductManagement: Boolean? = null
        var productExposedDisplayRatioRaw: Float? = null
        var productExposedDisplayTimeSecsRaw: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required flag ends parsing with an exception.
                    showTradeStoreTab = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showTradeStoreTab", "index", reader)
                }
                1 -> {
                    showStoreStation = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showStoreStation", "order", reader)
                }
                2 -> {
                    showProductManagement = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showProductManagement", "sale", reader)
                }
                3 -> {
                    productExposedDisplayRatioRaw = floatAdapter.fromJson(reader)
                }
                4 -> {
                    productExposedDisplayTimeSecsRaw = floatAdapter.fromJson(reader)
                }
                -1 -> {
                    // Both the name and its whole value, including any nested object or array, are
                    // consumed so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the three flags are checked here. For example, input {"index":true,"order":false}
        // throws for the absent "sale", even though the Float keys are also absent.
        return StoreConfig(
            showTradeStoreTab = showTradeStoreTab ?: throw Util.missingProperty("showTradeStoreTab", "index", reader),
            showStoreStation = showStoreStation ?: throw Util.missingProperty("showStoreStation", "order", reader),
            showProductManagement = showProductManagement ?: throw Util.missingProperty("showProductManagement", "sale", reader),
            productExposedDisplayRatioRaw = productExposedDisplayRatioRaw,
            productExposedDisplayTimeSecsRaw = productExposedDisplayTimeSecsRaw
        )
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: StoreConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("index")
        booleanAdapter.toJson(writer, value.showTradeStoreTab)
        writer.name("order")
        booleanAdapter.toJson(writer, value.showStoreStation)
        writer.name("sale")
        booleanAdapter.toJson(writer, value.showProductManagement)
        writer.name("display_rate")
        // A null value is passed to the writer, which by Moshi's default drops the key unless
        // serializeNulls is enabled.
        floatAdapter.toJson(writer, value.productExposedDisplayRatioRaw)
        writer.name("display_time")
        floatAdapter.toJson(writer, value.productExposedDisplayTimeSecsRaw)
        writer.endObject()
    }

    /**
     * 33 matches the length of the label: 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("StoreConfig").append(')')
    }
}
