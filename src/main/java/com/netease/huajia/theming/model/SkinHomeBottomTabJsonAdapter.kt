/*
 * Reads and writes SkinHomeBottomTab as a JSON object whose only known key, "bg", is handed to
 * Moshi's LayeredSkinData adapter. Any other keys are skipped on read.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SkinHomeBottomTabJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SkinHomeBottomTab>() {
    /**
     * selectName gives 0 for "bg" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bg")

    private val nullableLayeredSkinDataAdapter: JsonAdapter<LayeredSkinData?> =
        moshi.adapter<LayeredSkinData?>(LayeredSkinData::class.java, emptySet(), "layerData")

    public override fun fromJson(reader: JsonReader): SkinHomeBottomTab {
        // An absent or null "bg" leaves layerData null; a repeated key keeps the last value.
        var layerData: LayeredSkinData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> layerData = nullableLayeredSkinDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SkinHomeBottomTab(
            layerData = layerData,
        )
    }

    /**
     * The "bg" name is always written, even when layerData is null.
     */
    public override fun toJson(writer: JsonWriter, value_: SkinHomeBottomTab?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bg")
        nullableLayeredSkinDataAdapter.toJson(writer, value_.layerData)
        writer.endObject()
    }

    /**
     * Capacity 39 is 21 characters for "GeneratedJsonAdapter(" plus 17 for "SkinHomeBottomTab"
     * plus 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("SkinHomeBottomTab").append(')') }
}
