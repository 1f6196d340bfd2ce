/*
 * Reads and writes Order.InquiryInfo, which holds three optional numbers: inquiry_expire_time,
 * expected_finish_time and expected_price. Unlike the other adapters here, it requires nothing.
 * Any key may be absent or null, and its field then becomes null.
 */
package com.netease.huajia.product_order_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class Order_InquiryInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Order.InquiryInfo>() {
  /**
   * Index 0 fills inquiryExpireTimeSeconds, index 1 expectedFinishTimeSeconds and index 2
   * expectedPriceCents.
   */
  private val options: Options = Options.of("inquiry_expire_time", "expected_finish_time", "expected_price")

  /**
   * Uses the boxed Long type, matching the nullable fields, and serves all three keys.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "inquiryExpireTimeSeconds")

  public override fun fromJson(reader: JsonReader): Order.InquiryInfo {
    var inquiryExpireTimeSeconds: Long? = null
    var expectedFinishTimeSeconds: Long? = null
    var expectedPriceCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // There is no null check, so a JSON null and a missing key both leave the field null.
          inquiryExpireTimeSeconds = longAdapter.fromJson(reader)
        }
        1 -> {
          expectedFinishTimeSeconds = longAdapter.fromJson(reader)
        }
        2 -> {
          expectedPriceCents = longAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws for no missing key, so an empty object yields all three fields null.
    return Order.InquiryInfo(
        inquiryExpireTimeSeconds = inquiryExpireTimeSeconds,
        expectedFinishTimeSeconds = expectedFinishTimeSeconds,
        expectedPriceCents = expectedPriceCents,
    )
  }

  /**
   * Writes all three keys in options order, passing null fields to the adapter unchanged.
   */
  public override fun toJson(writer: JsonWriter, value_: Order.InquiryInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("inquiry_expire_time")
    longAdapter.toJson(writer, value_.inquiryExpireTimeSeconds)
    writer.name("expected_finish_time")
    longAdapter.toJson(writer, value_.expectedFinishTimeSeconds)
    writer.name("expected_price")
    longAdapter.toJson(writer, value_.expectedPriceCents)
    writer.endObject()
  }

  /**
   * 39 is the length of GeneratedJsonAdapter(Order.InquiryInfo): 21 + 17 + 1.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("Order.InquiryInfo").append(')') }
}
