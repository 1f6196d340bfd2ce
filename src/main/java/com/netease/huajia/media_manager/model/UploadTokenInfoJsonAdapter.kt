/*
 * Converts UploadTokenInfo to and from JSON with Moshi. Reading matches each key against a fixed
 * name table and fills nullable locals. It builds the object only after the closing brace, once
 * all four values are present. Writing emits the four keys in a fixed order through one shared
 * String adapter.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ADAPTER：com.netease.huajia.media_manager.model.UploadTokenInfo
 */
@Suppress("UNCHECKED_CAST")
public class UploadTokenInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UploadTokenInfo>() {
  /**
   * The index order here must match the when branches in fromJson, from 0 for object_name through
   * 3 for token.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("object_name", "bucket_name",
      "file_url", "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "objectName")

  override fun fromJson(reader: JsonReader): UploadTokenInfo {
    var objectName: String? = null
    var bucketName: String? = null
    var fileUrl: String? = null
    var token: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, so extra fields are skipped instead of
      // causing a failure.
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once, while a missing key is only caught after the loop.
        0 -> objectName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("objectName", "object_name", reader)
        1 -> bucketName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("bucketName", "bucket_name", reader)
        2 -> fileUrl = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("fileUrl", "file_url", reader)
        3 -> token = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("token", "token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key never appeared, its local is still null and missingProperty throws; a duplicate key
    // keeps the last value read.
    return UploadTokenInfo(
        objectName = objectName ?: throw Util.missingProperty("objectName", "object_name", reader),
        bucketName = bucketName ?: throw Util.missingProperty("bucketName", "bucket_name",
            reader),
        fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UploadTokenInfo?) {
    // Null input throws instead of writing a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("object_name")
    stringAdapter.toJson(writer, value_.objectName)
    writer.name("bucket_name")
    stringAdapter.toJson(writer, value_.bucketName)
    writer.name("file_url")
    stringAdapter.toJson(writer, value_.fileUrl)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UploadTokenInfo").append(')')
    }
}
