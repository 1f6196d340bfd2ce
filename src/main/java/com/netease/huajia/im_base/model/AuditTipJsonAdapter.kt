/*
 * Converts AuditTip to and from a JSON object with the string keys "id" and "content", reading and
 * writing both through one shared String adapter. Reading matches each name against options, skips
 * unknown keys and checks both fields only after the object closes, and writing emits id and then
 * content.
 */
package com.netease.huajia.im_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuditTipJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AuditTip>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "content")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): AuditTip {
        var id: String? = null
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers follow the order of the names in options, so reordering that list
            // means renumbering these cases; an explicit null throws here, and a repeated key
            // keeps its last value.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":"7"} gets through the loop but fails here, because content was never
        // set.
        return AuditTip(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AuditTip?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AuditTip"})"
}
