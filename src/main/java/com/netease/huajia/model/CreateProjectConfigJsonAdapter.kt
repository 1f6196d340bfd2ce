/*
 * Converts CreateProjectConfig to and from a JSON object with an integer type and a string title,
 * both required. fromJson skips unknown keys, reads the two known ones in any order, and throws if
 * either is null or missing. toJson writes type, then title.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateProjectConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateProjectConfig>() {
  /**
   * selectName returns the index of a matching key in this list, 0 for type and 1 for title, or -1
   * for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CreateProjectConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): CreateProjectConfig {
    var type: Int? = null
    var title: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Both the unknown name and its whole value, including nested objects, are skipped.
          reader.skipName()
          reader.skipValue()
        }

        0 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)

        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
      }
    }
    reader.endObject()

    return CreateProjectConfig(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CreateProjectConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
