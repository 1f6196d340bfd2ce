/*
 * Converts OrderDeliveryStagePayload to and from a JSON object with one key, "order_plan", and
 * passes the list itself to a list adapter that Moshi supplies at construction. fromJson reads
 * every key, keeps the last "order_plan" value it sees, and skips any other key together with its
 * value. Both a null value and a missing key throw. toJson always writes the key and rejects a
 * null payload.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class OrderDeliveryStagePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderDeliveryStagePayload>() {

    /**
     * selectName returns 0 for "order_plan" and -1 for any name not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("order_plan")

    private val orderDeliveryStagesAdapter: JsonAdapter<List<OrderDeliveryStage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderDeliveryStage::class.java),
        emptySet(), "orderDeliveryStages")

    override fun fromJson(reader: JsonReader): OrderDeliveryStagePayload {
        var orderDeliveryStages: List<OrderDeliveryStage>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    orderDeliveryStages = orderDeliveryStagesAdapter.fromJson(reader)
                    if (orderDeliveryStages == null) {
                        // This check rejects an explicit JSON null straight away. An absent key is
                        // caught separately, after endObject.
                        throw Util.unexpectedNull("orderDeliveryStages", "order_plan", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OrderDeliveryStagePayload(
                orderDeliveryStages = orderDeliveryStages ?: throw
                        Util.missingProperty("orderDeliveryStages", "order_plan", reader)
        )
    }

    /**
     * Writing null throws. Nullable values need Moshi's nullSafe wrapper around this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: OrderDeliveryStagePayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_plan")
        orderDeliveryStagesAdapter.toJson(writer, value_.orderDeliveryStages)
        writer.endObject()
    }

    /**
     * The 47 is the initial builder capacity: 21 characters for the prefix, 25 for the name and 1
     * for the parenthesis.
     */
    public override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("OrderDeliveryStagePayload").append(')')
    }
}
