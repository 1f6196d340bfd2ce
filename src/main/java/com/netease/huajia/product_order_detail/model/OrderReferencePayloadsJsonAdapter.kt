/*
 * Converts OrderReferencePayloads to and from a JSON object whose only recognised key is
 * "order_reference". Its value goes to the adapter Moshi resolves for OrderReference, which in
 * turn reads "demand_table". Unknown keys are skipped on read, and a missing key leaves
 * orderReference null.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OrderReferencePayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<OrderReferencePayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("order_reference")

    private val orderReferenceAdapter: JsonAdapter<OrderReference?>

    init {
        val moshiInstance = moshi
        val type = OrderReference::class.java
        orderReferenceAdapter = moshiInstance.adapter(type,
            emptySet(),
            "orderReference")
    }

    override fun fromJson(reader: JsonReader): OrderReferencePayloads {
        var orderReference: OrderReference? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> orderReference = orderReferenceAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return OrderReferencePayloads(orderReference)
    }

    override fun toJson(writer: JsonWriter, value: OrderReferencePayloads?) {
        // Writing a null payload throws; wrap the adapter with nullSafe() where null must be
        // emitted.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_reference")
        orderReferenceAdapter.toJson(writer, value.orderReference)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(OrderReferencePayloads)"
    }
}
