/*
 * Reads and writes NegotiationPayBill JSON with Moshi, using one string adapter for the id and one
 * long adapter shared by all three amounts. fromJson fills four nullable locals as matching keys
 * appear in any order and skips unknown keys. It constructs the bill only once the object closes,
 * so every field must be present and non-null. toJson always writes the four keys in a fixed
 * order.
 */
package com.netease.huajia.project_station_detail.common.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NegotiationPayBillJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NegotiationPayBill>() {
  /**
   * The position of each name here is the case selectName returns below, so reordering these names
   * means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "money", "result_price",
      "service_fee")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "payPriceCents")

  public override fun fromJson(reader: JsonReader): NegotiationPayBill {
    var id: String? = null
    var payPriceCents: Long? = null
    var resultPriceCents: Long? = null
    var serviceFeeCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // Key money is stored as payPriceCents, and a JSON null throws immediately, naming both
        // the property and the key.
        1 -> payPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payPriceCents", "money", reader)
        2 -> resultPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultPriceCents", "result_price", reader)
        3 -> serviceFeeCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceFeeCents", "service_fee", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread, so the name must be skipped before its
          // value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":"a","money":100,"extra":1} skips extra, then throws for the missing
    // result_price before service_fee is checked.
    return NegotiationPayBill(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        payPriceCents = payPriceCents ?: throw Util.missingProperty("payPriceCents", "money",
            reader),
        resultPriceCents = resultPriceCents ?: throw Util.missingProperty("resultPriceCents",
            "result_price", reader),
        serviceFeeCents = serviceFeeCents ?: throw Util.missingProperty("serviceFeeCents",
            "service_fee", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: NegotiationPayBill?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("money")
    longAdapter.toJson(writer, value_.payPriceCents)
    writer.name("result_price")
    longAdapter.toJson(writer, value_.resultPriceCents)
    writer.name("service_fee")
    longAdapter.toJson(writer, value_.serviceFeeCents)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("NegotiationPayBill").append(')')
  }
}
