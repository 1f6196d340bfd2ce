/*
 * Moshi adapter for AutoReplyResp that maps the JSON key questions to the autoReply property.
 * fromJson requires that key to be present and non-null, ignores any other key, and hands each
 * list element to the adapter Moshi resolves for AutoReply. toJson writes the single key back.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AutoReplyRespJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AutoReplyResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("questions")

  /**
   * The parameterized List<AutoReply> type lets Moshi build a list adapter, and the last argument
   * names the property in error messages.
   */
  private val listAdapter: JsonAdapter<List<AutoReply>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AutoReply::class.java), emptySet(),
      "autoReply")

  override fun fromJson(reader: JsonReader): AutoReplyResp {
    var autoReply: List<AutoReply>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> autoReply = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoReply",
            "questions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AutoReplyResp(
        autoReply = autoReply ?: throw Util.missingProperty("autoReply", "questions", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AutoReplyResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questions")
    listAdapter.toJson(writer, value_.autoReply)
    writer.endObject()
  }

  /**
   * Capacity 35 equals the length of the built string: 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AutoReplyResp").append(')')
    }
}
