/*
 * Reads and writes DescriptionImage as a one-key JSON object, mapping "file_url" to fileUrl, and
 * skips any other keys it finds while reading.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class DescriptionImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DescriptionImage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("file_url")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fileUrl")

  /**
   * A capacity of 38 is the exact length: a 21-character prefix, the 16-character class name and
   * ')'.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("DescriptionImage").append(')')
    }

  override fun fromJson(reader: JsonReader): DescriptionImage {
    var fileUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null file_url is rejected at once, while a missing one fails later, when the object is
        // built, through missingProperty.
        0 -> fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
            "file_url", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DescriptionImage(
      fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DescriptionImage?) {
    // Callers holding a nullable value must wrap this adapter with nullSafe(), which handles null
    // before this method is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_url")
    stringAdapter.toJson(writer, value_.fileUrl)
    writer.endObject()
  }
}
