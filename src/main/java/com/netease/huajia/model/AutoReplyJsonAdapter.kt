/*
 * Converts AutoReply to and from a JSON object keyed question and answer, reusing one String
 * adapter for both values. Unknown keys are skipped, and the object is built only after the reader
 * has consumed the closing brace.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AutoReplyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AutoReply>() {
  /**
   * selectName maps question to 0, answer to 1, and any other key to -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("question", "answer")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "question")

  public override fun fromJson(reader: JsonReader): AutoReply {
    var question: String? = null
    var answer: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value throws at once, naming both the Kotlin property and the JSON key.
        0 -> question = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("question",
            "question", reader)
        1 -> answer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answer", "answer",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"question":"q"} reaches this point with answer still null and throws a
    // missing-property error for answer.
    return AutoReply(
        question = question ?: throw Util.missingProperty("question", "question", reader),
        answer = answer ?: throw Util.missingProperty("answer", "answer", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: AutoReply?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("question")
    stringAdapter.toJson(writer, `value`.question)
    writer.name("answer")
    stringAdapter.toJson(writer, `value`.answer)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AutoReply").append(')') }
}
