/*
 * Maps SyroTorDetailPayload.PayOrder to and from a JSON object holding one optional "id" string.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SyroTorDetailPayload_PayOrderJsonAdapter(moshi: Moshi) :
  JsonAdapter<SyroTorDetailPayload.PayOrder>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val payOrderIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "payOrderId")

  override fun fromJson(reader: JsonReader): SyroTorDetailPayload.PayOrder {
    var payOrderId: String? = null
    reader.beginObject()
    // Every key other than "id" is skipped along with its value. A missing or null "id" leaves
    // payOrderId null, so {} parses to PayOrder(null) instead of failing.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // If "id" occurs twice, the later value wins.
        0 -> payOrderId = payOrderIdAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return SyroTorDetailPayload.PayOrder(
        payOrderId = payOrderId
    )
  }

  override fun toJson(writer: JsonWriter, value: SyroTorDetailPayload.PayOrder?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The "id" name is always written, even when payOrderId is null; the writer's null handling
    // decides what appears.
    writer.beginObject()
    writer.name("id")
    payOrderIdAdapter.toJson(writer, value.payOrderId)
    writer.endObject()
  }

  override fun toString(): String = buildString(57) {
    append("GeneratedJsonAdapter(").append("SyroTorDetailPayload.PayOrder").append(')')
  }
}
