/*
 * Converts UpdatedWork to and from JSON with Moshi, using one String adapter for both fields.
 * Reading matches each key against file_url and id, skips any other key, and throws if either
 * value is null or the key never appears. Writing always emits both keys in that order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class UpdatedWorkJsonAdapter(moshi: Moshi) : JsonAdapter<UpdatedWork>() {
  private val options: JsonReader.Options = JsonReader.Options.of("file_url", "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fileUrl")

  /**
   * The capacity 33 matches the text exactly: 21 for the prefix, 11 for UpdatedWork and 1 for the
   * bracket.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("UpdatedWork").append(')') }

  override fun fromJson(reader: JsonReader): UpdatedWork {
    var fileUrl: String? = null
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> fileUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl", "file_url", reader)
        1 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
      }
    }
    reader.endObject()
    // Missing-key checks run only after endObject, so an object holding only id fails here on
    // file_url rather than inside the loop.
    return UpdatedWork(fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader), id = id ?:
        throw Util.missingProperty("id", "id", reader))
  }

  override fun toJson(writer: JsonWriter, value: UpdatedWork?) {
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("file_url")
    this.stringAdapter.toJson(writer, value.fileUrl)
    writer.name("id")
    this.stringAdapter.toJson(writer, value.id)
    writer.endObject()
  }
}
