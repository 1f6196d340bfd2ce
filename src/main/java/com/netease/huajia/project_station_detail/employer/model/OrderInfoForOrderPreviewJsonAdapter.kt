/*
 * Reads and writes an OrderInfoForOrderPreview as a JSON object whose five keys differ from the
 * property names; for example, result_price fills artistExpectPriceCents. fromJson fills one
 * nullable local per property, and a repeated key overwrites the earlier value. After endObject it
 * checks that all five were seen. The three Long properties share one delegate, so longAdapter
 * serves result_price, service_fee and pay_price alike. toJson refuses a null model and writes the
 * keys in the same order as the options table.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderInfoForOrderPreviewJsonAdapter(moshi: Moshi) : JsonAdapter<OrderInfoForOrderPreview>() {
  /**
   * Positions 0 to 4 are the values selectName returns, and they must stay in step with the when
   * branches. Inserting a key shifts every later index.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("result_price", "artist_expect_day", "service_rate", "service_fee",
      "pay_price")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "artistExpectPriceCents")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "artistExpectDay")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "serviceFeeRate")

  /**
   * 46 is the exact length of the finished string: 21 + 24 + 1.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("OrderInfoForOrderPreview").append(')') }

  override fun fromJson(reader: JsonReader): OrderInfoForOrderPreview {
    var artistExpectPriceCents: Long? = null
    var artistExpectDay: Int? = null
    var serviceFeeRate: Double? = null
    var serviceFeeCents: Long? = null
    var payAmountCents: Long? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null from a delegate is reported with both the property name and the JSON key, here
        // artistExpectPriceCents and result_price.
        0 -> artistExpectPriceCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("artistExpectPriceCents", "result_price", reader)
        1 -> artistExpectDay = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "artistExpectDay", "artist_expect_day", reader)
        2 -> serviceFeeRate = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "serviceFeeRate", "service_rate", reader)
        3 -> serviceFeeCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "serviceFeeCents", "service_fee", reader)
        4 -> payAmountCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "payAmountCents", "pay_price", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked in order. If the input holds only result_price and service_rate, the
    // first absent one reached, artistExpectDay, throws missingProperty.
    return OrderInfoForOrderPreview(
        artistExpectPriceCents = artistExpectPriceCents ?: throw Util.missingProperty(
            "artistExpectPriceCents", "result_price", reader),
        artistExpectDay = artistExpectDay ?: throw Util.missingProperty("artistExpectDay",
            "artist_expect_day", reader),
        serviceFeeRate = serviceFeeRate ?: throw Util.missingProperty("serviceFeeRate",
            "service_rate", reader),
        serviceFeeCents = serviceFeeCents ?: throw Util.missingProperty("serviceFeeCents",
            "service_fee", reader),
        payAmountCents = payAmountCents ?: throw Util.missingProperty("payAmountCents", "pay_price",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OrderInfoForOrderPreview?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result_price")
    longAdapter.toJson(writer, value_.artistExpectPriceCents)
    writer.name("artist_expect_day")
    intAdapter.toJson(writer, value_.artistExpectDay)
    writer.name("service_rate")
    doubleAdapter.toJson(writer, value_.serviceFeeRate)
    writer.name("service_fee")
    longAdapter.toJson(writer, value_.serviceFeeCents)
    writer.name("pay_price")
    longAdapter.toJson(writer, value_.payAmountCents)
    writer.endObject()
  }
}
