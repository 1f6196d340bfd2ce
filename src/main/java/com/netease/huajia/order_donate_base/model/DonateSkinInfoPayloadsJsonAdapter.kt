/*
 * Converts DonateSkinInfoPayloads to and from a JSON object with one required key,
 * im_msg_skin_configs. Each element of that list is handed to the adapter Moshi resolves for the
 * SkinConfig list type. Reading holds the list in a local and builds the object only after the
 * closing brace, so a missing key or a null value throws instead of giving an empty payload.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DonateSkinInfoPayloadsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DonateSkinInfoPayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("im_msg_skin_configs")

    private val skinConfigListAdapter: JsonAdapter<List<DonateSkinInfoPayloads.SkinConfig>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DonateSkinInfoPayloads.SkinConfig::class.java), emptySet(), "skin")

    override fun fromJson(reader: JsonReader): DonateSkinInfoPayloads {
        var skin: List<DonateSkinInfoPayloads.SkinConfig>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for im_msg_skin_configs and -1 for any other key without
            // consuming it, so unknown keys need both skipName and skipValue; if the key repeats,
            // the later list replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> skin = skinConfigListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skin", "im_msg_skin_configs", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DonateSkinInfoPayloads(skin = skin ?: throw Util.missingProperty("skin",
            "im_msg_skin_configs", reader))
    }

    override fun toJson(writer: JsonWriter, value: DonateSkinInfoPayloads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("im_msg_skin_configs")
        skinConfigListAdapter.toJson(writer, value.skin)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("DonateSkinInfoPayloads").append(')')
    }
}
