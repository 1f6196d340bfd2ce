/*
 * Converts FilterOption.Tag to and from a JSON object with the string keys value and title, using
 * one string adapter for both. Unknown keys are skipped, and a repeated key keeps its last value.
 * Both keys are required and must not be null.
 */
package com.netease.huajia.unified_filter.model

import com.netease.huajia.unified_filter.model.FilterOption.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FilterOption_TagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Tag>() {
  /**
   * selectName returns 0 for value, 1 for title and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value", "title")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "value")

  override fun fromJson(reader: JsonReader): Tag {
    reader.beginObject()
    var value_: String? = null
    var title: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here, while an absent key throws only after the object
          // has been fully read.
          value_ = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("value__", "value", reader)
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("title", "title", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // value is checked before title, so an object missing both keys reports value.
    if (value_ == null) {
      throw Util.missingProperty("value__", "value", reader)
    }
    if (title == null) {
      throw Util.missingProperty("title", "title", reader)
    }
    return Tag(
        value = value_,
        title = title
    )
  }

  override fun toJson(writer: JsonWriter, value_: Tag?) {
    if (value_ == null) {
      // A null Tag is rejected; callers that need to write null must wrap this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("FilterOption.Tag").append(')') }
}
