/*
 * Converts a PayOrderInfo to and from a JSON object with six required keys, mapping JSON keys such
 * as "money" and "expired_time" onto differently named Kotlin properties. fromJson reads the
 * object once, matches each key by its position in options, and hands the value to the shared
 * string or long adapter. It builds PayOrderInfo only after every key has been seen. toJson writes
 * the same six keys back in options order through the same two delegates.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PayOrderInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PayOrderInfo>() {
  /**
   * Positions here are the branch indexes in fromJson, so reordering or inserting a key must be
   * matched there. selectName returns -1 for any key not in this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "money", "expired_time", "pay_rate",
      "service_fee", "result_price")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * One instance serves all four numeric keys: money, expired_time, service_fee and result_price.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "payAmountCents")

  public override fun fromJson(reader: JsonReader): PayOrderInfo {
    // Each local starts null so that an absent key can be detected. The elvis checks after
    // endObject turn any null that remains into a missing-property error.
    var id: String? = null
    var payAmountCents: Long? = null
    var payDeadlineTsSecs: Long? = null
    var serviceFeePercents: String? = null
    var serviceFeeCents: Long? = null
    var priceCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the delegate returns null, the read fails at once, naming both the Kotlin and JSON
        // names. For a repeated key the later value overwrites the earlier one.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

        1 -> payAmountCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payAmountCents", "money", reader)

        2 -> payDeadlineTsSecs = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payDeadlineTsSecs", "expired_time", reader)

        3 -> serviceFeePercents = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("serviceFeePercents", "pay_rate", reader)

        4 -> serviceFeeCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("serviceFeeCents", "service_fee", reader)

        5 -> priceCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("priceCents", "result_price", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the unknown key and skipValue consumes its
          // whole value, nested objects included, so hasNext then sees the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in argument order, so an empty object {} fails on id first.
    return PayOrderInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        payAmountCents = payAmountCents ?: throw Util.missingProperty("payAmountCents", "money",
            reader),
        payDeadlineTsSecs = payDeadlineTsSecs ?: throw Util.missingProperty("payDeadlineTsSecs",
            "expired_time", reader),
        serviceFeePercents = serviceFeePercents ?: throw Util.missingProperty("serviceFeePercents",
            "pay_rate", reader),
        serviceFeeCents = serviceFeeCents ?: throw Util.missingProperty("serviceFeeCents",
            "service_fee", reader),
        priceCents = priceCents ?: throw Util.missingProperty("priceCents", "result_price", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PayOrderInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("money")
    longAdapter.toJson(writer, value_.payAmountCents)
    writer.name("expired_time")
    longAdapter.toJson(writer, value_.payDeadlineTsSecs)
    writer.name("pay_rate")
    stringAdapter.toJson(writer, value_.serviceFeePercents)
    writer.name("service_fee")
    longAdapter.toJson(writer, value_.serviceFeeCents)
    writer.name("result_price")
    longAdapter.toJson(writer, value_.priceCents)
    writer.endObject()
  }

  /**
   * Capacity 34 equals the result's length: 21 characters for "GeneratedJsonAdapter(", 12 for
   * "PayOrderInfo" and 1 for ")".
   */
  public override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("PayOrderInfo").append(')')
  }
}
