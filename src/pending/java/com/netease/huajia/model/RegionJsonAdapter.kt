/*
 * Maps a Region to and from a JSON object with the string keys code and name, using one String
 * adapter for both. Reading fills nullable locals in any key order and skips unknown keys, and
 * writing always emits code before name.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RegionJsonAdapter(moshi: Moshi) : JsonAdapter<Region>() {

  /**
   * A key's position in this list is the index selectName returns: 0 for code, 1 for name and -1
   * for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  override fun fromJson(reader: JsonReader): Region {
    reader.beginObject()
    var code: String? = null
    var name: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = stringAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'code' was null at ${reader.path}")
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue skips a nested object or array as a whole, which keeps the reader lined up
          // on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required: {"code":"11"} fails here because 'name' is missing, and
    // {"code":"11","name":null} has already failed in the loop.
    return Region(
        code = code ?: throw JsonDataException("Required property 'code' missing at ${reader.path}"),
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: Region?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Region)"
}
