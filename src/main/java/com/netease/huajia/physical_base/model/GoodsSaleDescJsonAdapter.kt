/*
 * Maps GoodsSaleDesc to and from a JSON object with the keys title, value and subject_color. Every
 * field is optional, so fromJson never throws for a missing or null key. It collects the matched
 * values in locals, skips unknown keys, and builds the model after the object closes. One nullable
 * String adapter serves all three fields in both directions.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GoodsSaleDescJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GoodsSaleDesc>() {

    /**
     * Indices 0 to 2 in fromJson follow this order; subject_color feeds titleColorHex.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value", "subject_color")

    /**
     * A single adapter is shared by all three String fields; the "title" argument only labels it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("GoodsSaleDesc").append(')')
    }

    override fun fromJson(reader: JsonReader): GoodsSaleDesc {
        var title: String? = null
        var value: String? = null
        var titleColorHex: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing key or explicit null leaves the field null; a repeated key keeps its
                // last value.
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> value = nullableStringAdapter.fromJson(reader)
                2 -> titleColorHex = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before the model is built, so the reader moves past this
        // object.
        reader.endObject()
        return GoodsSaleDesc(
            title = title,
            value = value,
            titleColorHex = titleColorHex
        )
    }

    override fun toJson(writer: JsonWriter, value: GoodsSaleDesc?) {
        if (value == null) {
            // Null is refused; wrap with nullSafe() to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value.value)
        // titleColorHex is written under subject_color, mirroring the read side, and null fields
        // still have their name written.
        writer.name("subject_color")
        nullableStringAdapter.toJson(writer, value.titleColorHex)
        writer.endObject()
    }

}
