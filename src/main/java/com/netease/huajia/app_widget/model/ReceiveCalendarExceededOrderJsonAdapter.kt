/*
 * Reads and writes ReceiveCalendarExceededOrder as a two-key JSON object with Moshi. fromJson
 * gathers order_id and order_type in any order into nullable locals, then requires both. toJson
 * writes them back in a fixed order.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReceiveCalendarExceededOrderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReceiveCalendarExceededOrder>() {
    /**
     * Indices 0 and 1 select the order_id and order_type branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "order_id",
            "order_type",
        )

    private val orderIdAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "orderId",
        )

    private val orderTypeAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "orderType",
        )

    override fun fromJson(reader: JsonReader): ReceiveCalendarExceededOrder {
        var orderId: String? = null
        // The local is a nullable Int so that an absent order_type can be told apart from 0.
        var orderType: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key fails immediately, and a duplicate key overwrites the
                // earlier value.
                0 ->
                    orderId = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orderId",
                        "order_id",
                        reader,
                    )
                1 ->
                    orderType = orderTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orderType",
                        "order_type",
                        reader,
                    )
                -1 -> {
                    // Unrecognized keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing key throws missingProperty only after the whole object has been consumed.
        return ReceiveCalendarExceededOrder(
            orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
            orderType = orderType ?: throw Util.missingProperty("orderType", "order_type", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ReceiveCalendarExceededOrder?,
    ) {
        // Null values are rejected; use nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("order_id")
        orderIdAdapter.toJson(writer, value.orderId)
        writer.name("order_type")
        orderTypeAdapter.toJson(writer, value.orderType)
        writer.endObject()
    }

    /**
     * The capacity of 50 is the label length: 21 + 28 + 1.
     */
    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(").append("ReceiveCalendarExceededOrder").append(')')
        }
}
