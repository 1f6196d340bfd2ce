/*
 * Converts UserScore to and from a JSON object with "title" and "score" keys. Both fields are
 * nullable strings, so one String adapter reads and writes each of them. Neither key is required,
 * and unknown names are skipped.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserScoreJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserScore>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "score")

  /**
   * Shared by title and value, since both are String? and no qualifiers apply.
   */
  private val titleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  @Suppress("UNCHECKED_CAST")
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("UserScore").append(')') }

  override fun fromJson(reader: JsonReader): UserScore {
    var title: String? = null
    var value: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader)
        // Index 1 is "score" in the name table, so that key lands in the value property.
        1 -> value = titleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserScore(
        title = title,
        value = value
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserScore?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("score")
    // The Kotlin property value is written back under "score", matching the read side.
    titleAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
