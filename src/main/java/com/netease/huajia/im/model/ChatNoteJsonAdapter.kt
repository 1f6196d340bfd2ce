/*
 * Converts ChatNote to and from a JSON object with keys "note" and "accid". fromJson collects both
 * values in local nullables while scanning keys in any order, skips unknown keys, and builds the
 * ChatNote only after the object closes. toJson always writes both keys, note first. One String
 * adapter from Moshi serves both fields.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class ChatNoteJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatNote>() {
    private val options: JsonReader.Options = JsonReader.Options.of("note", "accid")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "note")

    override fun fromJson(reader: JsonReader): ChatNote {
        var note: String? = null
        var nimAccountId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each key rejects a JSON null immediately; if a key appears twice, the later
                // value overwrites the earlier one.
                0 -> note = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note", reader)
                1 -> nimAccountId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nimAccountId", "accid", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If either key is absent, as in {"note":"hi"}, this throws a missing-property error
        // naming nimAccountId and accid.
        return ChatNote(
          note = note ?: throw Util.missingProperty("note", "note", reader),
          nimAccountId = nimAccountId ?: throw Util.missingProperty(
              "nimAccountId",
              "accid",
              reader
          )
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatNote?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note")
        stringAdapter.toJson(writer, value_.note)
        writer.name("accid")
        stringAdapter.toJson(writer, value_.nimAccountId)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ChatNote").append(')')
    }
}
