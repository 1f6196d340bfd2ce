/*
 * Reads and writes OrderForCreate as a JSON object whose only recognized key, id, maps to orderId;
 * any other key is skipped. A single String adapter from the supplied Moshi converts the value.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderForCreateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderForCreate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  override fun fromJson(reader: JsonReader): OrderForCreate {
    var orderId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here, while an absent id fails at construction after the loop.
        // For example, {"id":"42","x":true} yields orderId 42, and {} throws a missing-property
        // error.
        0 -> orderId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
            "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderForCreate(
        orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OrderForCreate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value_.orderId)
    writer.endObject()
  }

  /**
   * 36 is the exact length of the text GeneratedJsonAdapter(OrderForCreate), which is 21 + 14 + 1
   * characters.
   */
  override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("OrderForCreate").append(')') }
}
