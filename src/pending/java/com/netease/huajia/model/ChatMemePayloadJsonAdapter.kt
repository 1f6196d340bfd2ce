/*
 * Converts ChatMemePayload to and from a JSON object whose only known key, "emoji", holds a list
 * of MemeMsgData. The list is decoded element by element through a list adapter from Moshi, and
 * other keys are skipped.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.ui.chat.custommsg.model.MemeMsgData

class ChatMemePayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatMemePayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("emoji")

  private val memesAdapter: JsonAdapter<List<MemeMsgData>> =
      moshi.adapter<List<MemeMsgData>>(Types.newParameterizedType(List::class.java, MemeMsgData::class.java), emptySet(), "memes")

  override fun fromJson(reader: JsonReader): ChatMemePayload {
    var memes: List<MemeMsgData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under "emoji" fails here with unexpectedNull, while an empty array gives an
        // empty list.
        0 -> memes = memesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memes", "emoji",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChatMemePayload(memes ?: throw Util.missingProperty("memes", "emoji", reader))
  }

  override fun toJson(writer: JsonWriter, value: ChatMemePayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emoji")
    memesAdapter.toJson(writer, value.memes)
    writer.endObject()
  }

  /**
   * The capacity of 37 is 21 characters of "GeneratedJsonAdapter(", 15 of "ChatMemePayload" and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ChatMemePayload").append(')') }
}
