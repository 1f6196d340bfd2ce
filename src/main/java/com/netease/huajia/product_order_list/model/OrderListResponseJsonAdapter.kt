/*
 * Reads and writes OrderListResponse by handing its two lists to adapters that Moshi builds for
 * List of Order and List of Badge. Keys other than orders and badge_orders are skipped, orders is
 * required, and badges may be null.
 */
package com.netease.huajia.product_order_list.model

import com.netease.huajia.badge.model.Badge
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class OrderListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderListResponse>() {
  /**
   * Index 0 fills orderList and index 1 fills badges in fromJson.
   */
  private val options: Options = Options.of("orders", "badge_orders")

  /**
   * Built for the parameterized type List<Order>, so each element goes through the adapter Moshi
   * has for Order.
   */
  private val orderListAdapter: JsonAdapter<List<Order>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Order::class.java), emptySet(),
      "orderList")

  private val badgesAdapter: JsonAdapter<List<Badge>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Badge::class.java), emptySet(),
      "badges")

  public override fun fromJson(reader: JsonReader): OrderListResponse {
    var orderList: List<Order>? = null
    var badges: List<Badge>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // orders is required: a JSON null throws here, and an absent key throws after the object
          // ends.
          orderList = orderListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderList",
              "orders", reader)
        }
        1 -> {
          // badge_orders may be null or absent, and both cases give badges as null.
          badges = badgesAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only orderList can throw here; badges is passed on as read.
    return OrderListResponse(
        orderList = orderList ?: throw Util.missingProperty("orderList", "orders", reader),
        badges = badges
    )
  }

  /**
   * Always writes both keys, orders first, even when badges is null.
   */
  public override fun toJson(writer: JsonWriter, value_: OrderListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orders")
    orderListAdapter.toJson(writer, value_.orderList)
    writer.name("badge_orders")
    badgesAdapter.toJson(writer, value_.badges)
    writer.endObject()
  }

  /**
   * 39 is the length of GeneratedJsonAdapter(OrderListResponse): 21 + 17 + 1.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("OrderListResponse").append(')') }
}
