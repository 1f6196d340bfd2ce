/*
 * Converts AcceptedStageForOrderDetail to and from JSON through Moshi's streaming reader and
 * writer, delegating each value to a String or Long adapter. fromJson matches every key against a
 * fixed options table by index, holds values in nullable locals, and builds the object only after
 * the whole JSON object is consumed. A key present with a JSON null fails at once, while a key
 * never seen fails after endObject, so all four fields are required. toJson writes the four keys
 * in one fixed order using the same two delegates.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [Json adapter][com.squareup.moshi.JsonAdapter] for [AcceptedStageForOrderDetail].
 */
public class AcceptedStageForOrderDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AcceptedStageForOrderDetail>() {
  /**
   * The key order here defines the indices 0 to 3 that selectName returns in fromJson; reordering
   * it without reordering the when branches would put values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "pay_percent",
      "result_price", "unaccepted_result_price")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "stageName")

  /**
   * Looked up for the primitive long type and shared by both price fields.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "acceptedPriceCents")

  public override fun fromJson(reader: JsonReader): AcceptedStageForOrderDetail {
    var stageName: String? = null
    var payPercent: String? = null
    var acceptedPriceCents: Long? = null
    var unacceptedPriceCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key outside options, so an extra key such as "id" is skipped
      // below rather than rejected.
      when (reader.selectName(options)) {
        0 -> stageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageName", "name",
            reader)
        1 -> payPercent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payPercent",
            "pay_percent", reader)
        2 -> acceptedPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acceptedPriceCents",
            "result_price", reader)
        3 -> unacceptedPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unacceptedPriceCents",
            "unaccepted_result_price", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each absent key throws here in parameter order; for example, JSON holding only name and
    // pay_percent fails on result_price, the first missing field checked.
    return AcceptedStageForOrderDetail(
        stageName = stageName ?: throw Util.missingProperty("stageName", "name", reader),
        payPercent = payPercent ?: throw Util.missingProperty("payPercent", "pay_percent", reader),
        acceptedPriceCents = acceptedPriceCents ?: throw Util.missingProperty("acceptedPriceCents",
            "result_price", reader),
        unacceptedPriceCents = unacceptedPriceCents ?: throw Util.missingProperty("unacceptedPriceCents",
            "unaccepted_result_price", reader),
      )
  }

  /**
   * value_ is nullable only to fit the JsonAdapter signature; a null throws, so callers that need
   * null handling must wrap this adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: AcceptedStageForOrderDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.stageName)
    writer.name("pay_percent")
    stringAdapter.toJson(writer, value_.payPercent)
    writer.name("result_price")
    longAdapter.toJson(writer, value_.acceptedPriceCents)
    writer.name("unaccepted_result_price")
    longAdapter.toJson(writer, value_.unacceptedPriceCents)
    writer.endObject()
  }

  /**
   * 49 is exactly the length of the result, 21 + 27 + 1 characters,
   * "GeneratedJsonAdapter(AcceptedStageForOrderDetail)", so the builder never grows.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("AcceptedStageForOrderDetail").append(')')
    }
}
