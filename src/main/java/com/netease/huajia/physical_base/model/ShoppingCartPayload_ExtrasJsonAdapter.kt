/*
 * Reads and writes the extras object, whose only known name is shipping_free_price. Every other
 * name is skipped, so an empty object, or one with only unknown names, yields Extras with a null
 * threshold.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ShoppingCartPayload_ExtrasJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShoppingCartPayload.Extras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("shipping_free_price")

    /**
     * javaObjectType asks for the boxed Long, so a JSON null is accepted and read as null instead
     * of failing as a primitive long would.
     */
    private val freeShippingThresholdPriceCentsAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "freeShippingThresholdPriceCents")

    override fun fromJson(reader: JsonReader): ShoppingCartPayload.Extras {
        reader.beginObject()
        var freeShippingThresholdPriceCents: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    freeShippingThresholdPriceCents = freeShippingThresholdPriceCentsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key and an explicit null both give null here; no property is required.
        return ShoppingCartPayload.Extras(freeShippingThresholdPriceCents = freeShippingThresholdPriceCents)
    }

    override fun toJson(writer: JsonWriter, value_: ShoppingCartPayload.Extras?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The name is always written, even when the threshold is null, leaving the adapter and
        // writer to decide how null appears.
        writer.name("shipping_free_price")
        this.freeShippingThresholdPriceCentsAdapter.toJson(writer,
            value_.freeShippingThresholdPriceCents)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ShoppingCartPayload.Extras" + ")"
    }
}
