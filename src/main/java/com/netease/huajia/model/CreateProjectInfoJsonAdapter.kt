/*
 * Reads and writes CreateProjectInfo as a JSON object with two required string keys, title and
 * desc. fromJson collects both in one pass, skipping unknown keys, and constructs the object only
 * after endObject. toJson writes the keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateProjectInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CreateProjectInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "desc")

  /**
   * A single String adapter is shared by both fields.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CreateProjectInfo").append(')') }

  override fun fromJson(reader: JsonReader): CreateProjectInfo {
    var title: String? = null
    var desc: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Example: {"title": null} fails here with unexpectedNull, while {"desc": "x"} fails
          // later with missingProperty for title. An empty string is accepted.
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        }
        1 -> {
          desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If both fields are missing, the error names title, because its check runs first.
    return CreateProjectInfo(
      title = title ?: throw Util.missingProperty("title", "title", reader),
      desc = desc ?: throw Util.missingProperty("desc", "desc", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CreateProjectInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // title is always written before desc.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.desc)
    writer.endObject()
  }
}
