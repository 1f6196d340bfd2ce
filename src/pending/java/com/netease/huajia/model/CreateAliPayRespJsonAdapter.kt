/*
 * Converts CreateAliPayResp to and from a JSON object with a required numeric "rorder_id" and a
 * required string "data", mapped to orderId and payData. fromJson collects both values while
 * skipping unknown keys. It throws JsonDataException if either key is missing or null. toJson
 * writes both keys back under the same wire names.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CreateAliPayRespJsonAdapter(moshi: Moshi) : JsonAdapter<CreateAliPayResp>() {
  /**
   * Index 0 is "rorder_id" and 1 is "data", matching the when branches below. The wire name
   * "rorder_id" differs from the property orderId, so this string must match the JSON exactly.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rorder_id", "data")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "orderId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "payData")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CreateAliPayResp").append(')') }

  override fun fromJson(reader: JsonReader): CreateAliPayResp {
    reader.beginObject()
    var orderId: Long? = null
    var payData: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> orderId = this.longAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'orderId' was null at ${reader.path}")
        1 -> payData = this.stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'payData' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"rorder_id": 42, "data": "x"} yields orderId 42 and payData "x". An input of
    // {"data": "x"} alone reaches this point and fails on the missing orderId.
    return CreateAliPayResp(
        orderId = orderId ?: throw JsonDataException("Required property 'orderId' missing at ${reader.path}"),
        payData = payData ?: throw JsonDataException("Required property 'payData' missing at ${reader.path}")
        )
  }

  override fun toJson(writer: JsonWriter, value: CreateAliPayResp?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rorder_id")
    this.longAdapter.toJson(writer, value.orderId)
    writer.name("data")
    this.stringAdapter.toJson(writer, value.payData)
    writer.endObject()
  }
}
