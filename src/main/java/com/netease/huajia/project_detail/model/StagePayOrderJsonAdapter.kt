/*
 * Converts StagePayOrder to and from a JSON object with seven keys, all required and non-null. Two
 * adapters do all the value work: a String adapter for id and pay_rate, and a primitive Long
 * adapter for the five numeric keys. fromJson fills nullable locals in any key order and builds
 * the object after endObject, throwing if any slot stayed empty. toJson writes the keys back in
 * their declared order.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class StagePayOrderJsonAdapter(moshi: Moshi) : JsonAdapter<StagePayOrder>() {
  /**
   * Positions 0 to 6 match the when cases in fromJson, so changing one means changing the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "money", "service_fee",
      "result_price", "pay_rate", "expired_time", "expire_timedelta")

  /**
   * Despite its name, this adapter also decodes and writes pay_rate, so that value must be a JSON
   * string.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * This one primitive Long adapter handles money, service_fee, result_price, expired_time and
   * expire_timedelta, and "payCents" only labels its errors. A JSON null on any of these keys
   * throws.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "payCents")

  override fun fromJson(reader: JsonReader): StagePayOrder {
    var id: String? = null
    var payCents: Long? = null
    var serviceFeeCents: Long? = null
    var priceCents: Long? = null
    var payRate: String? = null
    var expiredTimeTsSeconds: Long? = null
    var payDurationSeconds: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For an unmatched key selectName gives -1, so the key and its value are skipped. A
      // duplicate key replaces the earlier value.
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> payCents =
            longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payCents", "money", reader)
        2 -> serviceFeeCents = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("serviceFeeCents", "service_fee", reader)
        3 -> priceCents = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("priceCents", "result_price", reader)
        4 -> payRate =
            idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payRate", "pay_rate", reader)
        5 -> expiredTimeTsSeconds = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("expiredTimeTsSeconds", "expired_time", reader)
        6 -> payDurationSeconds = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("payDurationSeconds", "expire_timedelta", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each elvis throw here fires only for a key that never appeared, because explicit nulls
    // already threw inside the loop.
    return StagePayOrder(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        payCents = payCents ?: throw Util.missingProperty("payCents", "money", reader),
        serviceFeeCents = serviceFeeCents ?: throw Util.missingProperty("serviceFeeCents",
            "service_fee", reader),
        priceCents = priceCents ?: throw Util.missingProperty("priceCents", "result_price",
            reader),
        payRate = payRate ?: throw Util.missingProperty("payRate", "pay_rate", reader),
        expiredTimeTsSeconds = expiredTimeTsSeconds ?: throw Util.missingProperty("expiredTimeTsSeconds",
            "expired_time", reader),
        payDurationSeconds = payDurationSeconds ?: throw Util.missingProperty("payDurationSeconds",
            "expire_timedelta", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: StagePayOrder?) {
    // Writing null requires wrapping this adapter with nullSafe(); otherwise this check throws.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("money")
    longAdapter.toJson(writer, value.payCents)
    writer.name("service_fee")
    longAdapter.toJson(writer, value.serviceFeeCents)
    writer.name("result_price")
    longAdapter.toJson(writer, value.priceCents)
    writer.name("pay_rate")
    idAdapter.toJson(writer, value.payRate)
    writer.name("expired_time")
    longAdapter.toJson(writer, value.expiredTimeTsSeconds)
    writer.name("expire_timedelta")
    longAdapter.toJson(writer, value.payDurationSeconds)
    writer.endObject()
  }

  /**
   * 35 matches the length of GeneratedJsonAdapter(StagePayOrder): 21 + 13 + 1 characters.
   */
  override fun toString(): String =
      buildString(35) {
        append("GeneratedJsonAdapter(").append("StagePayOrder").append(')')
      }
}
