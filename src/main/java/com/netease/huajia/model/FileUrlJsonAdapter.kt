/*
 * Reads and writes FileUrl as a JSON object with one required file_url string using Moshi.
 * fromJson ignores every other key and fails on a null or missing file_url; toJson writes only
 * that key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FileUrlJsonAdapter(moshi: Moshi) : JsonAdapter<FileUrl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("file_url")

  private val fileUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fileUrl")

  override fun fromJson(reader: JsonReader): FileUrl {
    var fileUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> fileUrl = fileUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
            "file_url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // On a -1 result selectName leaves the unmatched name unread, so skipName must run
          // before skipValue to move past the pair.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FileUrl(
        fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FileUrl?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_url")
    fileUrlAdapter.toJson(writer, value.fileUrl)
    writer.endObject()
  }

  /**
   * Capacity 29 is exactly the length of GeneratedJsonAdapter(FileUrl): 21 plus 7 plus 1.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("FileUrl").append(')') }
}
