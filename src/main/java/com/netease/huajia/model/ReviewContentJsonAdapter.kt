/*
 * Maps ReviewContent to a JSON object where content is an optional string and scores is a required
 * array of ReviewScore. Parsing collects both keys in any order and ignores unknown ones. It fails
 * only on a null or absent scores. Writing emits content, then scores.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReviewContentJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "scores")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  private val scoreListAdapter: JsonAdapter<List<ReviewScore>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReviewScore::class.java),
      emptySet(), "scores")

  override fun fromJson(reader: JsonReader): ReviewContent? {
    var content: String? = null
    var scores: List<ReviewScore>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // There is no null check here, so a JSON null and a missing content key both leave
            // content as null.
            content = stringAdapter.fromJson(reader)
        }
        1 -> {
            // Unlike content, scores must be present and non-null; an empty array is accepted and
            // gives an empty list.
            scores = scoreListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scores",
              "scores", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReviewContent(
        content = content,
        scores = scores ?: throw Util.missingProperty("scores", "scores", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ReviewContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    // A null content goes through the nullable adapter as a JSON null, and the writer drops the
    // name as well unless it is set to serialize nulls.
    stringAdapter.toJson(writer, value.content)
    writer.name("scores")
    scoreListAdapter.toJson(writer, value.scores)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ReviewContent").append(')') }
}
