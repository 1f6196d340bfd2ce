/*
 * Converts a BuyerScheduleOrdersPayload to and from a JSON object with the keys orders,
 * total_count and no_accept_count. Each value goes to a child adapter that is obtained from Moshi
 * once, when the adapter is built. fromJson gathers values into nullable locals while reading keys
 * in any order, and builds the payload only after the object closes. A key that is absent or holds
 * null fails the read instead of producing a partial object. toJson writes the same three keys in
 * a fixed order.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BuyerScheduleOrdersPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BuyerScheduleOrdersPayload>() {
    /**
     * Each key's position here is the index selectName returns in fromJson: 0 is orders, 1 is
     * total_count and 2 is no_accept_count. -1 means the key matched none of them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("orders", "total_count", "no_accept_count")

    /**
     * The type is built with Types so Moshi resolves an adapter for List<Order> rather than for a
     * raw List.
     */
    private val ordersAdapter: JsonAdapter<List<BuyerScheduleOrdersPayload.Order>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                BuyerScheduleOrdersPayload.Order::class.java,
            ),
            emptySet(),
            "orders",
        )

    private val totalCountAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "totalCount")

    private val waitAcceptCountAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "waitAcceptCount")

    override fun fromJson(reader: JsonReader): BuyerScheduleOrdersPayload {
        var orders: List<BuyerScheduleOrdersPayload.Order>? = null
        var totalCount: Int? = null
        var waitAcceptCount: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, including nested
                    // objects, so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> orders =
                    ordersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orders",
                        "orders",
                        reader,
                    )

                1 -> totalCount =
                    totalCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalCount",
                        "total_count",
                        reader,
                    )

                2 -> waitAcceptCount =
                    waitAcceptCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "waitAcceptCount",
                        "no_accept_count",
                        reader,
                    )
            }
        }
        reader.endObject()
        // The presence checks run in argument order, so when several keys are missing, the error
        // names orders first, then total_count, then no_accept_count.
        return BuyerScheduleOrdersPayload(
            orders =
                orders ?: throw Util.missingProperty(
                    "orders",
                    "orders",
                    reader,
                ),
            totalCount =
                totalCount ?: throw Util.missingProperty(
                    "totalCount",
                    "total_count",
                    reader,
                ),
            waitAcceptCount =
                waitAcceptCount ?: throw Util.missingProperty(
                    "waitAcceptCount",
                    "no_accept_count",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BuyerScheduleOrdersPayload?,
    ) {
        // Only a non-null payload can be written; null output needs the nullSafe wrapper named in
        // the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orders")
        ordersAdapter.toJson(
            writer,
            value_.orders,
        )
        writer.name("total_count")
        totalCountAdapter.toJson(
            writer,
            value_.totalCount,
        )
        writer.name("no_accept_count")
        waitAcceptCountAdapter.toJson(
            writer,
            value_.waitAcceptCount,
        )
        writer.endObject()
    }

    /**
     * A capacity of 48 is exactly the result's length: 21 characters of prefix, 26 of type name
     * and 1 closing parenthesis.
     */
    override fun toString(): String =
        buildString(
            capacity = 48,
        ) {
            append("GeneratedJsonAdapter(").append("BuyerScheduleOrdersPayload")
                .append(')')
        }
}
