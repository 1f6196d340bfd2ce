/*
 * Converts OrderListPayload to and from a JSON object with the keys orders, has_more and extras,
 * passing each value to an adapter obtained from the given Moshi. fromJson collects the fields in
 * nullable locals and builds the payload only after the object closes. toJson writes the three
 * keys in a fixed order.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class OrderListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderListPayload>() {
    /**
     * The positions here are the indices that selectName returns, so the branches 0, 1 and 2 in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orders", "has_more", "extras")

    private val listOfSyroTorAdapter: JsonAdapter<List<SyroTor>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SyroTor::class.java), emptySet(),
        "orders")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "hasMore")

    private val nullableExtrasAdapter: JsonAdapter<OrderListPayload.Extras?> =
        moshi.adapter(OrderListPayload.Extras::class.java, emptySet(), "extras")

    /**
     * The capacity 38 is the exact length of GeneratedJsonAdapter(OrderListPayload): 21 + 16 + 1
     * characters.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("OrderListPayload").append(')')
        }

    override fun fromJson(reader: JsonReader): OrderListPayload {
        var orders: List<SyroTor>? = null
        var hasMore: Boolean? = null
        var extras: OrderListPayload.Extras? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for orders or has_more fails at once, and a repeated key
                // overwrites the earlier value.
                0 -> {
                    // orders
                    orders = listOfSyroTorAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("orders", "orders", reader)
                }
                1 -> {
                    // hasMore
                    hasMore = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("hasMore", "has_more", reader)
                }
                2 -> {
                    // extras
                    extras = nullableExtrasAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys that never appeared fail here. Extras may be absent or null, so
        // {"orders":[],"has_more":false} yields extras = null.
        return OrderListPayload(
            orders = orders ?: throw Util.missingProperty("orders", "orders", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
            extras = extras,
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderListPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orders")
        listOfSyroTorAdapter.toJson(writer, value_.orders)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.hasMore)
        writer.name("extras")
        nullableExtrasAdapter.toJson(writer, value_.extras)
        writer.endObject()
    }
}
