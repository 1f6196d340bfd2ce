/*
 * Converts between a JSON object and PriceListRouter.PriceList, which has a required skin_id
 * integer, a required items list and an optional skin_config. The items list's elements go through
 * whatever adapter Moshi supplies for PriceListItem. No property is tracked as defaulted, so
 * fromJson always uses the primary constructor.
 */
package com.netease.huajia.route

import com.netease.huajia.core.model.config.PriceListConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class PriceListRouter_PriceListJsonAdapter(moshi: Moshi) :
    JsonAdapter<PriceListRouter.PriceList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("skin_id", "items", "skin_config")

    /**
     * A null result from this Int delegate is turned into unexpectedNull naming skinId and
     * skin_id.
     */
    private val skinIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "skinId")

    /**
     * The element adapter is resolved through the parameterized List type. A null list is
     * rejected, while an empty list is accepted.
     */
    private val itemsAdapter: JsonAdapter<List<PriceListRouter.PriceListItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        PriceListRouter.PriceListItem::class.java), emptySet(), "items")

    private val skinConfigAdapter: JsonAdapter<PriceListConfig.SkinHeaderConfig?> =
        moshi.adapter(PriceListConfig.SkinHeaderConfig::class.java, emptySet(), "skinConfig")

    public override fun fromJson(reader: JsonReader): PriceListRouter.PriceList {
        var skinId: Int? = null
        var items: List<PriceListRouter.PriceListItem>? = null
        var skinConfig: PriceListConfig.SkinHeaderConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> skinId = skinIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skinId",
                        "skin_id", reader)
            1 -> items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                        "items", reader)
            // skin_config is optional, so both an explicit null and an absent key give skinConfig
            // = null.
            2 -> skinConfig = skinConfigAdapter.fromJson(reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // The missing-key checks run only after endObject, so a payload without skin_id fails
        // after its items have already been parsed.
        return PriceListRouter.PriceList(
            skinId = skinId ?: throw Util.missingProperty("skinId", "skin_id", reader),
            items = items ?: throw Util.missingProperty("items", "items", reader),
            skinConfig = skinConfig,
        )
    }

    /**
     * A null value throws instead of writing JSON null, so callers must wrap this adapter with
     * nullSafe for nullable values.
     */
    public override fun toJson(writer: JsonWriter, value_: PriceListRouter.PriceList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("skin_id")
        skinIdAdapter.toJson(writer, value_.skinId)
        writer.name("items")
        itemsAdapter.toJson(writer, value_.items)
        writer.name("skin_config")
        skinConfigAdapter.toJson(writer, value_.skinConfig)
        writer.endObject()
    }

    /**
     * The capacity 47 is 21 for the prefix, 25 for "PriceListRouter.PriceList" and 1 for ')'.
     */
    public override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("PriceListRouter.PriceList").append(')')
        }
}
