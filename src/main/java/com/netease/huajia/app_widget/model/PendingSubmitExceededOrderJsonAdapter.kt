/*
 * Converts PendingSubmitExceededOrder to and from a two-key JSON object through Moshi. fromJson
 * collects order_id and order_type into nullable locals while walking the object, skips any other
 * key, and builds the data class after endObject. A JSON null value throws as soon as it is read.
 * An absent key throws missingProperty once the object is finished, so both fields are required.
 * toJson writes order_id and then order_type, and it refuses a null value.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PendingSubmitExceededOrderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PendingSubmitExceededOrder>() {
    /**
     * Position in this list is the index selectName returns, so order_id maps to branch 0 and
     * order_type to branch 1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("order_id", "order_type")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "orderId")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "orderType")

    override fun fromJson(reader: JsonReader): PendingSubmitExceededOrder {
        var orderId: String? = null
        var orderType: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orderId",
                        "order_id",
                        reader,
                    )
                }

                1 -> {
                    // If order_type is not an exact Int, the reader throws instead of building the
                    // object.
                    orderType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orderType",
                        "order_type",
                        reader,
                    )
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Getting here with a null local means the key never appeared, because a null value would
        // already have thrown. A repeated key just keeps its last value.
        if (orderId == null) {
            throw Util.missingProperty("orderId", "order_id", reader)
        }
        if (orderType == null) {
            throw Util.missingProperty("orderType", "order_type", reader)
        }

        return PendingSubmitExceededOrder(
            orderId = orderId,
            orderType = orderType,
        )
    }

    override fun toJson(writer: JsonWriter, value: PendingSubmitExceededOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("order_id")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("order_type")
        intAdapter.toJson(writer, value.orderType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PendingSubmitExceededOrder)"
}
