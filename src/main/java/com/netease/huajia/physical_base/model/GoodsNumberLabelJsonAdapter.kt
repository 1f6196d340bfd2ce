/*
 * Converts GoodsNumberLabel to and from a JSON object with keys title and value, both optional.
 * One nullable string adapter serves both fields. A missing key or a JSON null leaves that field
 * null, and nothing throws. toJson always writes both keys.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GoodsNumberLabelJsonAdapter(moshi: Moshi) : JsonAdapter<GoodsNumberLabel>() {
    /**
     * Index 0 is title and index 1 is value, matching the when branches in fromJson.
     */
    private val options: Options = Options.of("title", "value")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "title")

    override fun fromJson(reader: JsonReader): GoodsNumberLabel {
        var title: String? = null
        var value: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                // If a key repeats, the later value overwrites the earlier one.
                1 -> value = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return GoodsNumberLabel(
                title= title, value= value)
    }

    /**
     * A null label throws; wrapping the adapter with nullSafe lets a null be written instead.
     */
    override fun toJson(writer: JsonWriter, value: GoodsNumberLabel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GoodsNumberLabel)"
    }
}
