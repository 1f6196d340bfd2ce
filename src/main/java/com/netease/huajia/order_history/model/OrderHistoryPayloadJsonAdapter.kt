/*
 * Reads and writes OrderHistoryPayload as a JSON object with the keys order_list and has_more.
 * fromJson matches keys by their index in options and skips unknown keys. It decodes the list
 * through a List<Order> adapter and the flag through a Boolean adapter, and it throws if either
 * key is missing or holds null. toJson rejects a null payload and writes both fields in a fixed
 * order.
 */
package com.netease.huajia.order_history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderHistoryPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<OrderHistoryPayload>() {

    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("order_list", "has_more"))

    /**
     * Built from a parameterized List<Order> type so that Moshi resolves the element adapter for
     * Order.
     */
    private val ordersAdapter = moshi.adapter<List<OrderHistoryPayload.Order>>(
        Types.newParameterizedType(List::class.java, OrderHistoryPayload.Order::class.java),
        setOf(),
        "orders"
    )

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(), "hasMore")

    override fun fromJson(reader: JsonReader): OrderHistoryPayload {
        var orders: List<OrderHistoryPayload.Order>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    orders = ordersAdapter.fromJson(reader)
                    // An explicit JSON null for order_list fails here at that key, separately from
                    // the missing-key check after the loop.
                    if (orders == null) throw Util.unexpectedNull("orders", "order_list", reader)
                }
                1 -> {
                    hasMore = hasMoreAdapter.fromJson(reader)
                    if (hasMore == null) throw Util.unexpectedNull("hasMore", "has_more", reader)
                }
            }
        }
        reader.endObject()
        // For example, {"has_more": true} leaves orders null after the loop, so this throws
        // missingProperty naming order_list.
        if (orders == null) throw Util.missingProperty("orders", "order_list", reader)
        if (hasMore == null) throw Util.missingProperty("hasMore", "has_more", reader)
        return OrderHistoryPayload(
            orders = orders,
            hasMore = hasMore
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderHistoryPayload?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("order_list")
        ordersAdapter.toJson(writer, value_.orders)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(41)
        .apply {
            append("GeneratedJsonAdapter(")
            append("OrderHistoryPayload")
            append(')')
        }.toString()
}
