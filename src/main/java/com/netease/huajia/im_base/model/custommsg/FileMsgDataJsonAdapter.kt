/*
 * Reads and writes FileMsgData as a flat JSON object keyed file_id, mime_type, file_name,
 * file_url, file_size and expire. One nullable string adapter serves all four text fields, a
 * primitive long adapter handles file_size, and a nullable long adapter handles expire. fromJson
 * fills local variables key by key and calls the constructor only after the object ends. toJson
 * writes the keys in the same fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FileMsgDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FileMsgData>() {
  /**
   * Indices 0 to 5 here match the branches in fromJson; reordering one without the other would
   * store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("file_id",
      "mime_type",
      "file_name",
      "file_url",
      "file_size",
      "expire")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "fileSize")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "maxAgeSecs")

  override fun toString(): String = "GeneratedJsonAdapter(FileMsgData)"

  override fun fromJson(reader: JsonReader): FileMsgData {
    var id: String? = null
    var mimeType: String? = null
    var name: String? = null
    var url: String? = null
    // The local is a nullable Long even though the property is not, so that a missing key can
    // still be detected after the loop.
    var fileSize: Long? = null
    var maxAgeSecs: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
        }
        1 -> {
          mimeType = stringAdapter.fromJson(reader)
        }
        2 -> {
          name = stringAdapter.fromJson(reader)
        }
        3 -> {
          url = stringAdapter.fromJson(reader)
        }
        4 -> {
          // A file_size key that is present but null, as in {"file_size": null}, throws at once.
          fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize",
              "file_size", reader)
        }
        5 -> {
          maxAgeSecs = nullableLongAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"file_size": 2048} yields a size of 2048 with every other field null, while an
    // object without file_size throws missingProperty here.
    return FileMsgData(
      id = id,
      mimeType = mimeType,
      name = name,
      url = url,
      fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
      maxAgeSecs = maxAgeSecs
    )
  }

  override fun toJson(writer: JsonWriter, value_: FileMsgData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("mime_type")
    stringAdapter.toJson(writer, value_.mimeType)
    writer.name("file_name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("file_url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("file_size")
    longAdapter.toJson(writer, value_.fileSize)
    writer.name("expire")
    nullableLongAdapter.toJson(writer, value_.maxAgeSecs)
    writer.endObject()
  }
}
