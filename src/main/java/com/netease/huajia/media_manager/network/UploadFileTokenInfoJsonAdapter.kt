/*
 * Reads and writes UploadFileTokenInfo as a JSON object whose keys differ from the property names:
 * upload_url maps to url, expire to tokenMaxAgeSecs, file_expire to fileMaxAgeSecs and max_size to
 * maxSizeBytes. fromJson gathers the values in a single pass and constructs the object only after
 * the whole object is read. token and url are required and must not be null; the three numbers are
 * optional. One String adapter and one nullable Long adapter serve every field of their type.
 */
package com.netease.huajia.media_manager.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadFileTokenInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UploadFileTokenInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "upload_url", "expire", "file_expire", "max_size")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "token")
  /**
   * The boxed Long type lets a JSON null read as null instead of failing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "tokenMaxAgeSecs")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UploadFileTokenInfo").append(')') }

  override fun fromJson(reader: JsonReader): UploadFileTokenInfo {
    var token: String? = null
    var url: String? = null
    var tokenMaxAgeSecs: Long? = null
    var fileMaxAgeSecs: Long? = null
    var maxSizeBytes: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit "token": null fails here with unexpectedNull. A token that is missing
          // entirely only fails after endObject, with missingProperty naming both "token" and its
          // JSON key.
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
        }
        1 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "upload_url", reader)
        }
        2 -> {
          // A missing "expire" and an explicit null both leave tokenMaxAgeSecs null; the two cases
          // are not told apart.
          tokenMaxAgeSecs = nullableLongAdapter.fromJson(reader)
        }
        3 -> {
          fileMaxAgeSecs = nullableLongAdapter.fromJson(reader)
        }
        4 -> {
          maxSizeBytes = nullableLongAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped, so the object can carry extra fields.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both required checks run after the object is fully consumed, so the error comes after the
    // whole object has been read.
    return UploadFileTokenInfo(
      token = token ?: throw Util.missingProperty("token", "token", reader),
      url = url ?: throw Util.missingProperty("url", "upload_url", reader),
      tokenMaxAgeSecs = tokenMaxAgeSecs,
      fileMaxAgeSecs = fileMaxAgeSecs,
      maxSizeBytes = maxSizeBytes
    )
  }

  override fun toJson(writer: JsonWriter, value_: UploadFileTokenInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("upload_url")
    stringAdapter.toJson(writer, value_.url)
    // The three number keys are written even when their values are null.
    writer.name("expire")
    nullableLongAdapter.toJson(writer, value_.tokenMaxAgeSecs)
    writer.name("file_expire")
    nullableLongAdapter.toJson(writer, value_.fileMaxAgeSecs)
    writer.name("max_size")
    nullableLongAdapter.toJson(writer, value_.maxSizeBytes)
    writer.endObject()
  }
}
