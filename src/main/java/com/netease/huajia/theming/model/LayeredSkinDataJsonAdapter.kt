/*
 * Reads and writes LayeredSkinData as a JSON object with a single "layers" key. The list itself is
 * delegated to a Moshi adapter for List<SkinLayerItem>, so each element is handled by whatever
 * adapter Moshi supplies for that type.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class LayeredSkinDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LayeredSkinData>() {
    /**
     * Prepared name table, so selectName returns 0 for "layers" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("layers")

    private val nullableListOfSkinLayerItemAdapter: JsonAdapter<List<SkinLayerItem>?> =
        moshi.adapter<List<SkinLayerItem>?>(Types.newParameterizedType(List::class.java,
            SkinLayerItem::class.java), emptySet(), "layers")

    public override fun fromJson(reader: JsonReader): LayeredSkinData {
        // Stays null when the key is absent or explicitly null; a repeated "layers" key overwrites
        // the earlier value.
        var layers: List<SkinLayerItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> layers = nullableListOfSkinLayerItemAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LayeredSkinData(
            layers = layers,
        )
    }

    /**
     * The "layers" name is written even when the list is null.
     */
    public override fun toJson(writer: JsonWriter, value_: LayeredSkinData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layers")
        nullableListOfSkinLayerItemAdapter.toJson(writer, value_.layers)
        writer.endObject()
    }

    /**
     * Capacity 37 is the exact result length: 21 characters of "GeneratedJsonAdapter(" plus 15 of
     * "LayeredSkinData" plus the closing parenthesis.
     */
    public override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("LayeredSkinData").append(')') }
}
