/*
 * Converts ClosetCoverImage to and from a JSON object through Moshi. fromJson matches each key by
 * index against a fixed name table, keeps values in nullable locals, and builds the object only
 * after the closing brace. toJson writes all eight keys in the same fixed order. The delegate
 * adapters are fetched once from the Moshi instance passed in and reused for every call.
 */
package com.netease.huajia.closet_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ClosetCoverImageJsonAdapter(moshi: Moshi) : JsonAdapter<ClosetCoverImage>() {
  /**
   * selectName returns an index into this list, so the branches 0 to 7 in fromJson must stay in
   * the same order as these names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "public_file_url",
      "private_file_url", "file_width", "file_height", "file_size", "mime_type", "order_work_id")

  /**
   * Shared by the two required string fields, id and mime_type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "publicUrl")

  /**
   * Uses the boxed Integer type so a JSON null can become a Kotlin null; shared by file_width,
   * file_height and order_work_id.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "imageWidth")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "size")

  override fun fromJson(reader: JsonReader): ClosetCoverImage {
    // Every local starts as null, so after the loop a key that never appeared can be told apart
    // from one that was read.
    var id: String? = null
    var publicUrl: String? = null
    var privateUrl: String? = null
    var imageWidth: Int? = null
    var imageHeight: Int? = null
    var size: Long? = null
    var mimeType: String? = null
    var orderWorkId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for id fails here at once, while an absent id fails only when the
        // object is built below.
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> publicUrl = nullableStringAdapter.fromJson(reader)
        2 -> privateUrl = nullableStringAdapter.fromJson(reader)
        3 -> imageWidth = nullableIntAdapter.fromJson(reader)
        4 -> imageHeight = nullableIntAdapter.fromJson(reader)
        5 -> size = nullableLongAdapter.fromJson(reader)
        6 -> mimeType = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("mimeType", "mime_type", reader)
        7 -> orderWorkId = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the whole value, nested objects and arrays included, so the next hasNext call
          // starts at the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key is not rejected; its later value overwrites the earlier one. For {"id":"a"},
    // building fails with missingProperty for mimeType.
    return ClosetCoverImage(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        publicUrl = publicUrl,
        privateUrl = privateUrl,
        imageWidth = imageWidth,
        imageHeight = imageHeight,
        size = size,
        mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mime_type", reader),
        orderWorkId = orderWorkId
    )
  }

  override fun toJson(writer: JsonWriter, value_: ClosetCoverImage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // fileUrl is not written; it is derived again from the two URLs when the JSON is read back.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("public_file_url")
    nullableStringAdapter.toJson(writer, value_.publicUrl)
    writer.name("private_file_url")
    nullableStringAdapter.toJson(writer, value_.privateUrl)
    writer.name("file_width")
    nullableIntAdapter.toJson(writer, value_.imageWidth)
    writer.name("file_height")
    nullableIntAdapter.toJson(writer, value_.imageHeight)
    writer.name("file_size")
    nullableLongAdapter.toJson(writer, value_.size)
    writer.name("mime_type")
    stringAdapter.toJson(writer, value_.mimeType)
    writer.name("order_work_id")
    nullableIntAdapter.toJson(writer, value_.orderWorkId)
    writer.endObject()
  }

  /**
   * The 38 is only the starting StringBuilder capacity, not a limit on the text.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ClosetCoverImage").append(')') }
}
