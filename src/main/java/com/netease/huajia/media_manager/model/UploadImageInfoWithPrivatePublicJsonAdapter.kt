/*
 * Converts UploadImageInfoWithPrivatePublic to and from JSON. fromJson scans the keys once by
 * index into a fixed name list and stores the last value per key. It then checks that every
 * required field appeared. toJson writes all seven keys in a fixed order, writing null for an
 * absent URL or watermark. The typed adapters are looked up once from the given Moshi and shared
 * by both methods.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadImageInfoWithPrivatePublicJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UploadImageInfoWithPrivatePublic>() {
  /**
   * The positions here are the indices matched in fromJson's when-branches, so reordering or
   * inserting a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "public_file_url",
      "private_file_url",
      "file_size",
      "mime_type",
      "file_width",
      "file_height",
      "watermark_type"
  )

  /**
   * A nullable String adapter used for both URL keys.
   */
  private val publicUrlAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "publicUrl")

  private val sizeAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "size")

  /**
   * Non-nullable, so a JSON null for mime_type throws in fromJson instead of giving null.
   */
  private val mineTypeAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "mineType")

  /**
   * Shared by file_width and file_height.
   */
  private val widthAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "width")

  private val watermarkTypeAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
      Int::class.javaObjectType,
      emptySet(), "watermarkType")

  /**
   * A null local marks a key not yet seen; a repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): UploadImageInfoWithPrivatePublic {
    var publicUrl: String? = null
    var privateUrl: String? = null
    var size: Long? = null
    var mineType: String? = null
    var width: Int? = null
    var height: Int? = null
    var watermarkType: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // The unknown key's value is consumed too, keeping the reader at the next key.
          reader.skipName()
          reader.skipValue()
        }
        // Neither URL is checked for null, so the object is still built when both are null or both
        // are absent.
        0 -> publicUrl = publicUrlAdapter.fromJson(reader)
        1 -> privateUrl = publicUrlAdapter.fromJson(reader)
        // For required numbers and mime_type, an explicit JSON null throws unexpectedNull here,
        // naming the property and the JSON key.
        2 -> size = sizeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("size", "file_size", reader)
        3 -> mineType = mineTypeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("mineType", "mime_type", reader)
        4 -> width = widthAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("width", "file_width", reader)
        5 -> height = widthAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("height", "file_height", reader)
        6 -> watermarkType = watermarkTypeAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // For example, {"file_size":10,"mime_type":"image/png","file_width":1} arrives here with
    // height still null, so building throws missingProperty for height and file_height.
    return UploadImageInfoWithPrivatePublic(
        publicUrl = publicUrl,
        privateUrl = privateUrl,
        size = size ?: throw Util.missingProperty("size", "file_size", reader),
        mineType = mineType ?: throw Util.missingProperty("mineType", "mime_type", reader),
        width = width ?: throw Util.missingProperty("width", "file_width", reader),
        height = height ?: throw Util.missingProperty("height", "file_height", reader),
        watermarkType = watermarkType
    )
  }

  override fun toJson(writer: JsonWriter, value: UploadImageInfoWithPrivatePublic?) {
    // A null value throws instead of writing JSON null; a caller who needs null output must wrap
    // this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("public_file_url")
    publicUrlAdapter.toJson(writer, value.publicUrl)
    writer.name("private_file_url")
    publicUrlAdapter.toJson(writer, value.privateUrl)
    writer.name("file_size")
    sizeAdapter.toJson(writer, value.size)
    writer.name("mime_type")
    mineTypeAdapter.toJson(writer, value.mineType)
    writer.name("file_width")
    widthAdapter.toJson(writer, value.width)
    writer.name("file_height")
    widthAdapter.toJson(writer, value.height)
    writer.name("watermark_type")
    watermarkTypeAdapter.toJson(writer, value.watermarkType)
    writer.endObject()
  }

  /**
   * Capacity 54 is the result's length: 21 for "GeneratedJsonAdapter(", 32 for the class name and
   * 1 for ')'.
   */
  override fun toString(): String = buildString(54) {
    append("GeneratedJsonAdapter(").append("UploadImageInfoWithPrivatePublic").append(')')
  }
}
