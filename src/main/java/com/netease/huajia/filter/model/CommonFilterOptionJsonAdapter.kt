/*
 * Converts CommonFilterOption to and from JSON with Moshi, using one String adapter for both keys.
 * Both properties are required, so there is no default mask or reflective constructor. fromJson
 * rejects a JSON null as soon as it reads it and rejects an absent key after the object ends.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommonFilterOptionJsonAdapter(moshi: Moshi) : JsonAdapter<CommonFilterOption>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CommonFilterOption").append(')') }

  override fun fromJson(reader: JsonReader): CommonFilterOption {
    var title: String? = null
    var value_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is title and 1 is value; an unknown key is skipped along with its value.
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        1 -> {
          value_ = stringAdapter.fromJson(reader)
          if (value_ == null) {
            throw Util.unexpectedNull("value__", "value", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks only catch keys that never appeared, since explicit nulls were already rejected
    // inside the loop.
    return CommonFilterOption(
      title = title ?: throw Util.missingProperty("title", "title", reader),
      value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommonFilterOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, title first.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
