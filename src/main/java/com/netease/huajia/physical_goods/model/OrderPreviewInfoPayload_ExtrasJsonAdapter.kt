/*
 * Maps the extras object between JSON and OrderPreviewInfoPayload.Extras. The object holds only a
 * free-shipping threshold under shipping_free_price.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OrderPreviewInfoPayload_ExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderPreviewInfoPayload.Extras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("shipping_free_price")

    /**
     * Uses the boxed Long type, so a JSON null reads as null. The shipping-fee adapters elsewhere
     * in this package are declared on primitive long instead.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "freeShippingThresholdPriceCents")

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("OrderPreviewInfoPayload.Extras").append(')')
    }

    /**
     * Nothing here is required. An empty object {} and one with a null threshold both produce
     * Extras with a null freeShippingThresholdPriceCents, because there is no missingProperty
     * check.
     */
    override fun fromJson(reader: JsonReader): OrderPreviewInfoPayload.Extras {
        var freeShippingThresholdPriceCents: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    freeShippingThresholdPriceCents = this.longAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return OrderPreviewInfoPayload.Extras(
            freeShippingThresholdPriceCents = freeShippingThresholdPriceCents
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderPreviewInfoPayload.Extras?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The single key is written on every call, and a null threshold is passed straight to the
        // delegate.
        writer.beginObject()
        writer.name("shipping_free_price")
        this.longAdapter.toJson(writer, value_.freeShippingThresholdPriceCents)
        writer.endObject()
    }
}
