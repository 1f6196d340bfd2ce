/*
 * Maps SkinInfo to and from a JSON object with the keys id, name and skin_cover_config, all three
 * required and non-null. fromJson reads the keys in any order into nullable locals, rejecting an
 * explicit null at once and an absent key only after the object closes; toJson writes the three
 * keys in a fixed order.
 */
package com.netease.huajia.order_donate.model

import com.netease.huajia.order_donate.model.PrepareDonatePayloads.SkinInfo
import com.netease.huajia.order_donate_base.model.DonateIMCardSkinConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PrepareDonatePayloads_SkinInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SkinInfo>() {
    private val options: Options = Options.of("id", "name", "skin_cover_config")

    /**
     * One String adapter serves both id and name, since both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val configAdapter: JsonAdapter<DonateIMCardSkinConfig> =
        moshi.adapter(DonateIMCardSkinConfig::class.java, emptySet(), "config")

    override fun fromJson(reader: JsonReader): SkinInfo {
        var id: String? = null
        var name: String? = null
        var config: DonateIMCardSkinConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                // The skin cover config is parsed by the adapter Moshi provides for
                // DonateIMCardSkinConfig, and any error it raises propagates out of fromJson.
                2 -> config = configAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("config", "skin_cover_config", reader)
                -1 -> {
                    // Unknown keys are dropped: the name and its whole value, nested or not, are
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in parameter order, so an object missing both id and config reports id.
        return SkinInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            config = config ?: throw Util.missingProperty("config", "skin_cover_config", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SkinInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("skin_cover_config")
        configAdapter.toJson(writer, value.config)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("PrepareDonatePayloads.SkinInfo")
            .append(')')
    }
}
