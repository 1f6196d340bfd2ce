/*
 * Reads and writes ReviewScore as an object with the keys title and score, both optional strings.
 * Unknown keys are skipped, and a missing key leaves its property null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReviewScoreJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewScore>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "score")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  override fun fromJson(reader: JsonReader): ReviewScore? {
    var title: String? = null
    var value: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            title = stringAdapter.fromJson(reader)
        }
        1 -> {
            // The JSON key score lands in the property named value; the same string adapter serves
            // both keys.
            value = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // No check follows the loop, since both properties accept null.
    reader.endObject()
    return ReviewScore(
        title = title,
        value = value
    )
  }

  override fun toJson(writer: JsonWriter, value: ReviewScore?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("score")
    // The parameter value here is the whole ReviewScore, so value.value is its score string.
    stringAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ReviewScore").append(')') }
}
