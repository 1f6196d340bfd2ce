/*
 * Converts FinishedProductArtwork to and from JSON, mapping keys such as "icon" and "file_width"
 * to the Kotlin properties. The constructor gets four value adapters from Moshi, and each one is
 * shared by every property of its type. fromJson fills nullable locals from keys in any order and
 * skips unknown keys. Only afterwards does it require icon, file_name and file_size. toJson writes
 * all seven keys in one fixed order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class FinishedProductArtworkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FinishedProductArtwork>() {
  /**
   * Positions in this list are the indices that the when branches in fromJson match; for example
   * "file_height" is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "file_name", "file_size",
      "file_width", "file_height", "file_type", "extension")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "iconUrl")

  /**
   * Uses the primitive long type, and a JSON null for file_size is rejected instead of being read
   * as null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "fileSize")

  /**
   * Uses the boxed Int so that null is allowed, and it serves both file_width and file_height.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "imageWidth")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mimeType")

  /**
   * A capacity of 44 is the exact length: a 21-character prefix, the 22-character class name and
   * ')'.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("FinishedProductArtwork").append(')')
    }

  override fun fromJson(reader: JsonReader): FinishedProductArtwork {
    var iconUrl: String? = null
    var fileName: String? = null
    var fileSize: Long? = null
    var imageWidth: Int? = null
    var imageHeight: Int? = null
    var mimeType: String? = null
    var fileExtension: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence is kept.
      when (reader.selectName(options)) {
        0 -> {
            iconUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconUrl", "icon", reader)
        }
        1 -> {
            fileName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fileName", "file_name", reader)
        }
        2 -> {
            fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize", "file_size", reader)
        }
        3 -> {
            // The width and height may be null or missing, and in that case
            // FinishedProductArtwork.resolution yields null.
            imageWidth = nullableIntAdapter.fromJson(reader)
        }
        4 -> {
            imageHeight = nullableIntAdapter.fromJson(reader)
        }
        5 -> {
            mimeType = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
            fileExtension = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Both calls are needed, because selectName returns -1 without consuming the unmatched
          // name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Required fields are checked only after the closing brace, so an absent key is reported
    // through missingProperty once the whole object has been read.
    reader.endObject()
    return FinishedProductArtwork(
      iconUrl = iconUrl ?: throw Util.missingProperty("iconUrl", "icon", reader),
      fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
      fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
      imageWidth = imageWidth,
      imageHeight = imageHeight,
      mimeType = mimeType,
      fileExtension = fileExtension
    )
  }

  override fun toJson(writer: JsonWriter, value_: FinishedProductArtwork?) {
    // Writing null directly is refused, so callers with nullable values must wrap this adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    stringAdapter.toJson(writer, value_.iconUrl)
    writer.name("file_name")
    stringAdapter.toJson(writer, value_.fileName)
    writer.name("file_size")
    longAdapter.toJson(writer, value_.fileSize)
    writer.name("file_width")
    nullableIntAdapter.toJson(writer, value_.imageWidth)
    writer.name("file_height")
    nullableIntAdapter.toJson(writer, value_.imageHeight)
    writer.name("file_type")
    nullableStringAdapter.toJson(writer, value_.mimeType)
    writer.name("extension")
    nullableStringAdapter.toJson(writer, value_.fileExtension)
    writer.endObject()
  }
}
