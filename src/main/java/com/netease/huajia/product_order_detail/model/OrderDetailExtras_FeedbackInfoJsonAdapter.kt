/*
 * Converts the feedback object stored under lose_contact_feedback, three optional strings, between
 * JSON and FeedbackInfo. content keeps its name, value becomes categoryValue and name becomes
 * categoryName. fromJson accepts the keys in any order through one shared String adapter and skips
 * unknown ones, while toJson writes all three back under their JSON keys.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OrderDetailExtras_FeedbackInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderDetailExtras.FeedbackInfo>() {
  /**
   * Positions give the branches: content is 0, value is 1 and name is 2. Renaming a key here
   * without changing toJson would make reading and writing disagree.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "value", "name")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "content")

  /**
   * An empty object {} yields a FeedbackInfo with all three fields null, since no field is
   * required; a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): OrderDetailExtras.FeedbackInfo {
    reader.beginObject()
    var content: String? = null
    var categoryValue: String? = null
    var categoryName: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> content = stringAdapter.fromJson(reader)
        1 -> categoryValue = stringAdapter.fromJson(reader)
        2 -> categoryName = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderDetailExtras.FeedbackInfo(
        content = content,
        categoryValue = categoryValue,
        categoryName = categoryName
    )
  }

  /**
   * Writes content, value and name in that order. A null FeedbackInfo itself throws, and
   * nullSafe() is the wrapper for that case.
   */
  override fun toJson(writer: JsonWriter, value: OrderDetailExtras.FeedbackInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("value")
    stringAdapter.toJson(writer, value.categoryValue)
    writer.name("name")
    stringAdapter.toJson(writer, value.categoryName)
    writer.endObject()
  }

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("OrderDetailExtras.FeedbackInfo").append(')')
      }
}
