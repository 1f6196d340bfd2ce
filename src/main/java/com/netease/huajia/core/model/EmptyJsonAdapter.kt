/*
 * Converts between Empty and JSON: reading consumes one object and drops every member, and writing
 * produces an empty object; a null value throws on write.
 */
package com.netease.huajia.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EmptyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Empty>() {
  /**
   * With no names registered, selectName always returns -1, so every member is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): Empty {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Empty()
  }

  override fun toJson(writer: JsonWriter, value_: Empty?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  /**
   * 27 matches the built text's exact length.
   */
  override fun toString(): String = buildString(27) {
    append("GeneratedJsonAdapter(").append("Empty").append(')')
  }
}
