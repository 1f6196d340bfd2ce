/*
 * Converts between JSON and OrderSnapshotResp. fromJson hands the value under "order" to Moshi's
 * OrderSnapshot adapter, skips any other key, and throws if that value is null or absent. toJson
 * writes the single key back.
 */
package com.netease.huajia.product_order_detail.net

import com.netease.huajia.product_order_detail.model.OrderSnapshot
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderSnapshotRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderSnapshotResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("order")

  /**
   * Resolved once per adapter instance, so reading and writing share the same OrderSnapshot
   * adapter.
   */
  private val orderSnapshotAdapter: JsonAdapter<OrderSnapshot> =
      moshi.adapter(OrderSnapshot::class.java, emptySet(), "orderSnapshot")

  override fun fromJson(reader: JsonReader): OrderSnapshotResp {
    var orderSnapshot: OrderSnapshot? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> orderSnapshot = orderSnapshotAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderSnapshot",
            "order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A body such as {}, or one with only unknown keys, leaves orderSnapshot null here and ends in
    // missingProperty.
    return OrderSnapshotResp(
        orderSnapshot = orderSnapshot ?: throw Util.missingProperty("orderSnapshot", "order", reader)
    )
  }

  /**
   * A null argument throws rather than producing JSON null. Nullable output needs the adapter
   * wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: OrderSnapshotResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order")
    orderSnapshotAdapter.toJson(writer, value_.orderSnapshot)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("OrderSnapshotResp").append(')') }
}
