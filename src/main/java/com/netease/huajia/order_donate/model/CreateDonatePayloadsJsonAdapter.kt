/*
 * Converts CreateDonatePayloads to and from a JSON object whose only known key is "order". The
 * inner object goes to the adapter Moshi returns for CreateDonatePayloads.Order. Reading fails if
 * "order" is missing or explicitly null, and any other key is skipped.
 */
package com.netease.huajia.order_donate.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateDonatePayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<CreateDonatePayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("order")

    private val orderAdapter: JsonAdapter<CreateDonatePayloads.Order> =
        moshi.adapter(CreateDonatePayloads.Order::class.java, emptySet(), "order")

    override fun fromJson(reader: JsonReader): CreateDonatePayloads {
        var order: CreateDonatePayloads.Order? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null raises unexpectedNull here. An absent key is caught only after
                // endObject, by missingProperty, so the two cases give different errors.
                0 -> order = orderAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "order", "order",
                    reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CreateDonatePayloads(
            order = order ?: throw Util.missingProperty("order", "order", reader),
        )
    }

    /**
     * A null value throws instead of being written as JSON null; callers that need null must go
     * through nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: CreateDonatePayloads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order")
        orderAdapter.toJson(writer, value.order)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CreateDonatePayloads" + ")"
    }
}
