/*
 * Converts ChatNote to and from a JSON object keyed "note", "accid" and "uid", using one String
 * adapter for all three values. fromJson collects each value into a local and skips unknown keys.
 * It builds the object only after the closing brace has been read. toJson always writes the three
 * keys in that fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class ChatNoteJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatNote>() {
  private val options: JsonReader.Options = JsonReader.Options.of("note", "accid", "uid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "note")

  override fun fromJson(reader: JsonReader): ChatNote {
    var note: String? = null
    var nimAccountId: String? = null
    var userId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the order given to Options.of: 0 is "note", 1 is "accid" and 2 is "uid". A
      // JSON null under any of them fails at once with unexpectedNull.
      when (reader.selectName(options)) {
        0 -> note = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note",
            reader)
        1 -> nimAccountId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nimAccountId",
            "accid", reader)
        2 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "uid",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked left to right, so if both "note" and "uid" are absent, the error names
    // "note".
    return ChatNote(note ?: throw Util.missingProperty("note", "note", reader), nimAccountId ?:
        throw Util.missingProperty("nimAccountId", "accid", reader), userId ?: throw
        Util.missingProperty("userId", "uid", reader))
  }

  override fun toJson(writer: JsonWriter, value: ChatNote?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("note")
    stringAdapter.toJson(writer, value.note)
    writer.name("accid")
    stringAdapter.toJson(writer, value.nimAccountId)
    writer.name("uid")
    stringAdapter.toJson(writer, value.userId)
    writer.endObject()
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ChatNote").append(')') }
}
