/*
 * Reads and writes PenaltyOrder.CommissionOrder, a JSON object with two required nested objects,
 * commission and order. Each one is handled by an adapter fetched from Moshi at construction.
 * Unlike the outer PenaltyOrder adapter, this one enforces presence: an explicit null or a missing
 * key throws instead of producing an object.
 */
package com.netease.huajia.order_penalty.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PenaltyOrder_CommissionOrderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PenaltyOrder.CommissionOrder>() {
  private val options: JsonReader.Options = JsonReader.Options.of("commission", "order")

  private val commissionAdapter: JsonAdapter<PenaltyOrder.CommissionOrder.Commission> =
      moshi.adapter(PenaltyOrder.CommissionOrder.Commission::class.java, emptySet(),
      "commission")

  private val orderAdapter: JsonAdapter<PenaltyOrder.CommissionOrder.Order> =
      moshi.adapter(PenaltyOrder.CommissionOrder.Order::class.java, emptySet(), "order")

  override fun toString(): String = "GeneratedJsonAdapter(" + "PenaltyOrder.CommissionOrder" + ")"

  override fun fromJson(reader: JsonReader): PenaltyOrder.CommissionOrder {
    var commission: PenaltyOrder.CommissionOrder.Commission? = null
    var order: PenaltyOrder.CommissionOrder.Order? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either key fails at once through unexpectedNull, which reports the
        // reader's path, before the rest of the object is read.
        0 -> commission = commissionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("commission", "commission", reader)
        1 -> order = orderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are caught only here, after the whole object has been read. For example, an
    // object holding only "commission" throws missingProperty for "order".
    return PenaltyOrder.CommissionOrder(
        commission = commission ?: throw Util.missingProperty("commission", "commission", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader)
    )
  }

  /**
   * Writes both keys in a fixed order, commission first and then order.
   */
  override fun toJson(writer: JsonWriter, value_: PenaltyOrder.CommissionOrder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commission")
    commissionAdapter.toJson(writer, value_.commission)
    writer.name("order")
    orderAdapter.toJson(writer, value_.order)
    writer.endObject()
  }
}
