/*
 * Reads and writes AbortReason as a JSON object with the keys title and type, both required.
 * fromJson walks the object once and matches each name against options. It throws when a key
 * carries null or never appears, and it skips unknown keys. toJson writes title, then type.
 */
package com.netease.huajia.order_abort_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbortReasonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AbortReason>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Reading type relies on JsonReader's integer parsing, so a quoted "2" is accepted as 2 while
     * a non-integral number such as 1.5 fails instead of being truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("AbortReason").append(')')
        }

    /**
     * Example: {"title":"x","type":2,"extra":true} skips extra and returns AbortReason("x", 2),
     * while {"title":"x"} reaches endObject with type null and throws missingProperty for type.
     */
    override fun fromJson(reader: JsonReader): AbortReason {
        var title: String? = null
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    type = intAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AbortReason(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AbortReason?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
