/*
 * Reads and writes AuctionRule.QuestionAnswer as a JSON object with the keys question and answer,
 * both required non-null strings. Unknown keys are skipped. A null value throws as soon as it is
 * read, and a missing key throws after the object ends.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
  "ArrayInDataClass",
  "EmptyRange",
  "LocalVariableName",
  "RedundantExplicitType",
  "RedundantVisibilityModifier",
  "SpellCheckingInspection",
  "UNUSED_ANONYMOUS_PARAMETER",
  "ktlint:standard:argument-list-wrapping",
  "ktlint:standard:max-line-length"
)
public class AuctionRule_QuestionAnswerJsonAdapter(moshi: Moshi) :
    JsonAdapter<AuctionRule.QuestionAnswer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("question",
      "answer")

  /**
   * One String adapter serves both fields; the name given here does not limit it to question.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "question")

  public override fun fromJson(reader: JsonReader): AuctionRule.QuestionAnswer? {
    var question: String? = null
    var answer: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A question that is present but null throws here, even if a valid question appeared
        // earlier under the same key.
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
    // Question is checked before answer, so an object lacking both reports question as missing.
    return AuctionRule.QuestionAnswer(
        question = question ?: throw Util.missingProperty("question", "question", reader),
        answer = answer ?: throw Util.missingProperty("answer", "answer", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AuctionRule.QuestionAnswer?) {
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
   * A capacity of 48 is the length of the text built: 21 prefix characters, 26 for the type name
   * and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AuctionRule.QuestionAnswer").append(')') }
}
