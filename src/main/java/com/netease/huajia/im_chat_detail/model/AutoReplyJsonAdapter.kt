/*
 * Converts AutoReply to and from a JSON object with Moshi. fromJson reads the fields in any order
 * into nullable locals and builds the object only after the closing brace, so a missing field and
 * an explicit null both raise an error. toJson writes question then answer through the same string
 * adapter.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AutoReplyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AutoReply>() {
  /**
   * Index order matters: selectName returns 0 for question and 1 for answer, matching the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("question", "answer")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "question")

  override fun fromJson(reader: JsonReader): AutoReply {
    var question: String? = null
    var answer: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> question = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("question",
            "question", reader)
        1 -> answer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answer",
            "answer", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown fields are skipped, so extra keys do not fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AutoReply(
        question = question ?: throw Util.missingProperty("question", "question", reader),
        answer = answer ?: throw Util.missingProperty("answer", "answer", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AutoReply?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("question")
    stringAdapter.toJson(writer, value_.question)
    writer.name("answer")
    stringAdapter.toJson(writer, value_.answer)
    writer.endObject()
  }

  /**
   * Capacity 31 is the exact length of the resulting text: 21 + 9 + 1.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AutoReply").append(')')
    }
}
