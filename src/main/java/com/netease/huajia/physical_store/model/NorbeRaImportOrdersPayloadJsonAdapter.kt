/*
 * Reads and writes the orders page as a JSON object with the keys order_items and has_more. The
 * list goes to the Order adapter from Moshi and the flag to a Boolean adapter. Reading collects
 * each field into a nullable local as keys arrive, in any order. The payload is built only after
 * the object closes, and reading fails if either key was absent or null.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NorbeRaImportOrdersPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NorbeRaImportOrdersPayload>() {
  /**
   * selectName returns a key's position in this list, so the 0 and 1 branches in fromJson depend
   * on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_items", "has_more")

  private val ordersAdapter: JsonAdapter<List<NorbeRaImportOrdersPayload.Order>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NorbeRaImportOrdersPayload.Order::class.java),
      emptySet(), "orders")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasMore")

  override fun fromJson(reader: JsonReader): NorbeRaImportOrdersPayload {
    reader.beginObject()
    var orders: List<NorbeRaImportOrdersPayload.Order>? = null
    var hasMore: Boolean? = null
    // If a key appears twice, the later value replaces the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name: skip the name and its value
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          orders = ordersAdapter.fromJson(reader)
          if (orders == null) {
            throw Util.unexpectedNull("orders", "order_items", reader)
          }
        }
        1 -> {
          hasMore = hasMoreAdapter.fromJson(reader)
          if (hasMore == null) {
            throw Util.unexpectedNull("hasMore", "has_more", reader)
          }
        }
      }
    }
    reader.endObject()
    // A key never seen leaves its local null, which throws here; for example {"has_more": true}
    // with no order_items fails on orders.
    return NorbeRaImportOrdersPayload(
      orders = orders ?: throw Util.missingProperty("orders", "order_items", reader),
      hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  /**
   * Both keys are always written, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: NorbeRaImportOrdersPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_items")
    ordersAdapter.toJson(writer, value_.orders)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("NorbeRaImportOrdersPayload").append(')') }
}
