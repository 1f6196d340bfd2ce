/*
 * Reads and writes ArtworkMsgData as a JSON object with the keys file_url, work_id, image_width
 * and image_height. One String adapter serves both ids, and one nullable Int adapter serves both
 * dimensions. Unknown keys are skipped. The two strings must be present and non-null, while the
 * integers fall back to null when missing.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtworkMsgDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ArtworkMsgData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("file_url", "work_id",
      "image_width", "image_height")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "fileUrl")

  /**
   * Int::class.javaObjectType asks for the boxed Integer type, so null dimensions can be read and
   * written.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "imageWidth")

  override fun fromJson(reader: JsonReader): ArtworkMsgData? {
    reader.beginObject()
    var fileUrl: String? = null
    var artWorkId: String? = null
    var imageWidth: Int? = null
    var imageHeight: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null file_url fails here, and the error names both the Kotlin property and the JSON
        // key.
        0 -> {
          // fileUrl
          fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl", "file_url", reader)
        }
        1 -> {
          // artWorkId
          artWorkId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artWorkId", "work_id", reader)
        }
        // Width and height accept an explicit null, so {"image_width":null} and a missing key both
        // give null.
        2 -> {
          // imageWidth
          imageWidth = integerAdapter.fromJson(reader)
        }
        3 -> {
          // imageHeight
          imageHeight = integerAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required strings are checked only after endObject, so a missing work_id is reported once
    // the whole object has been consumed.
    return ArtworkMsgData(
        fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
        artWorkId = artWorkId ?: throw Util.missingProperty("artWorkId", "work_id", reader),
        imageWidth = imageWidth,
        imageHeight = imageHeight
    )
  }

  override fun toJson(writer: JsonWriter, value: ArtworkMsgData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_url")
    stringAdapter.toJson(writer, value.fileUrl)
    writer.name("work_id")
    stringAdapter.toJson(writer, value.artWorkId)
    writer.name("image_width")
    integerAdapter.toJson(writer, value.imageWidth)
    writer.name("image_height")
    integerAdapter.toJson(writer, value.imageHeight)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ArtworkMsgData").append(')') }
}
