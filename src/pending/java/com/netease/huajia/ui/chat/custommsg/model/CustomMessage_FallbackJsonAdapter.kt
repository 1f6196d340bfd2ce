/*
 * Reads and writes CustomMessage.Fallback, an object with one optional string under "text". Unlike
 * Control, nothing is required: {} and {"text":null} both give a Fallback whose text is null, and
 * unknown keys are skipped.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CustomMessage_FallbackJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomMessage.Fallback>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val textAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * Capacity 44 is 21 prefix characters, 22 for "CustomMessage.Fallback" and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("CustomMessage.Fallback")
            append(')') }

    override fun fromJson(reader: JsonReader): CustomMessage.Fallback {
        var _reader: JsonReader = reader

        _reader .beginObject()
        var text: String? = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                // There is no null check here, so a null text stays null; a repeated key keeps the
                // last value.
                0 -> text = textAdapter.fromJson(_reader)
            }
        }
        _reader.endObject()
        return CustomMessage.Fallback(
                text = text,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CustomMessage.Fallback?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        textAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
