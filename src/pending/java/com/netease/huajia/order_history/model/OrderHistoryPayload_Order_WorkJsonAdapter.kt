/*
 * Converts OrderHistoryPayload.Order.Work to and from JSON, mapping file_url, mime_type and
 * file_category to url, mimeType and fileCategory. Every field is optional: a missing key or a
 * JSON null leaves the property null, and no field raises an error for being absent.
 */
package com.netease.huajia.order_history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import app.media2.FileCategory

class OrderHistoryPayload_Order_WorkJsonAdapter(moshi: Moshi) : JsonAdapter<OrderHistoryPayload.Order.Work>() {
  private val options: JsonReader.Options = JsonReader.Options.of("file_url", "mime_type",
      "file_category")

  /**
   * One nullable String adapter is used for both url and mimeType.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val fileCategoryAdapter: JsonAdapter<FileCategory?> =
      moshi.adapter(FileCategory::class.java, emptySet(), "fileCategory")

  /**
   * A capacity of 52 matches the appended text: 21 characters before the name, 30 for the name and
   * 1 for the parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("OrderHistoryPayload.Order.Work").append(')') }

  override fun fromJson(reader: JsonReader): OrderHistoryPayload.Order.Work {
    reader.beginObject()
    var url: String? = null
    var mimeType: String? = null
    var fileCategory: FileCategory? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats in the input, the later value overwrites the earlier one, so the last
        // occurrence wins.
        0 -> url = stringAdapter.fromJson(reader)
        1 -> mimeType = stringAdapter.fromJson(reader)
        2 -> fileCategory = fileCategoryAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderHistoryPayload.Order.Work(
        url = url,
        mimeType = mimeType,
        fileCategory = fileCategory
    )
  }

  override fun toJson(writer: JsonWriter, value_: OrderHistoryPayload.Order.Work?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("file_url")
    // Null properties still go through the adapters, and the writer's serializeNulls setting
    // decides whether they appear as JSON null or are left out.
    stringAdapter.toJson(writer, value_.url)
    writer.name("mime_type")
    stringAdapter.toJson(writer, value_.mimeType)
    writer.name("file_category")
    fileCategoryAdapter.toJson(writer, value_.fileCategory)
    writer.endObject()
  }
}
