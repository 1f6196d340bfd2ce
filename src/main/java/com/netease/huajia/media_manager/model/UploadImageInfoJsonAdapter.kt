/*
 * Converts UploadImageInfo to and from a JSON object with file_-prefixed keys plus watermark_type.
 * Parsing matches each key against a fixed name list by index, keeps the last value per key, and
 * then builds the object. Writing emits all six keys in a fixed order. The typed adapters come
 * from the given Moshi once at construction and serve both directions.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadImageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UploadImageInfo>() {
  /**
   * selectName returns a position in this list, and the when-branches in fromJson are keyed to
   * those positions, so inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "file_url",
      "file_size",
      "file_type",
      "file_width",
      "file_height",
      "watermark_type"
  )

  /**
   * Serves both file_url and file_type.
   */
  private val urlAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "url")

  private val sizeAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "size")

  /**
   * Serves both file_width and file_height.
   */
  private val widthAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "width")

  /**
   * Boxed Int, so a JSON null reads as null instead of failing.
   */
  private val watermarkTypeAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "watermarkType")

  /**
   * A local still null after the loop means its key never appeared; a repeated key keeps its later
   * value.
   */
  override fun fromJson(reader: JsonReader): UploadImageInfo {
    var url: String? = null
    var size: Long? = null
    var extension: String? = null
    var width: Int? = null
    var height: Int? = null
    var watermarkType: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // The unknown key's value is consumed too, so the reader stays positioned at the next
          // key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> url = urlAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("url", "file_url", reader)
        1 -> size = sizeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("size", "file_size", reader)
        2 -> extension = urlAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("extension", "file_type", reader)
        3 -> width = widthAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("width", "file_width", reader)
        4 -> height = widthAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("height", "file_height", reader)
        // No null check: watermark_type may be null or absent and stays null.
        5 -> watermarkType = watermarkTypeAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Each required field whose key never appeared throws missingProperty with its property name
    // and JSON key; an object lacking file_width fails at width.
    return UploadImageInfo(
        url = url ?: throw Util.missingProperty("url", "file_url", reader),
        size = size ?: throw Util.missingProperty("size", "file_size", reader),
        extension = extension ?: throw Util.missingProperty("extension", "file_type", reader),
        width = width ?: throw Util.missingProperty("width", "file_width", reader),
        height = height ?: throw Util.missingProperty("height", "file_height", reader),
        watermarkType = watermarkType
    )
  }

  override fun toJson(writer: JsonWriter, value: UploadImageInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_url")
    urlAdapter.toJson(writer, value.url)
    writer.name("file_size")
    sizeAdapter.toJson(writer, value.size)
    writer.name("file_type")
    urlAdapter.toJson(writer, value.extension)
    writer.name("file_width")
    widthAdapter.toJson(writer, value.width)
    writer.name("file_height")
    widthAdapter.toJson(writer, value.height)
    writer.name("watermark_type")
    watermarkTypeAdapter.toJson(writer, value.watermarkType)
    writer.endObject()
  }

  /**
   * Capacity 37 is the result's length: 21 for "GeneratedJsonAdapter(", 15 for the class name and
   * 1 for ')'.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("UploadImageInfo").append(')')
  }
}
