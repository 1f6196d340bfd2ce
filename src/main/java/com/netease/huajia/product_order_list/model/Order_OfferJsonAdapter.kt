/*
 * Reads and writes an Order.Offer as a JSON object with two optional whole-number keys, price and
 * expected_finish_time, which map onto priceCents and expectedFinishTimeSeconds. Moshi supplies
 * one boxed Long adapter at construction, and both fields share it.
 */
package com.netease.huajia.product_order_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "UNCHECKED_CAST")
class Order_OfferJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Order.Offer>() {
    /**
     * The order of keys here fixes the indexes that selectName returns, so the when branches in
     * fromJson must stay in step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price", "expected_finish_time")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "priceCents")

    override fun fromJson(reader: JsonReader): Order.Offer {
        var reader0: JsonReader = reader
        reader0.beginObject()
        // Both values start as null, so a missing key, an explicit JSON null or an empty object
        // all give an Offer with null fields. If a key is repeated, its last value wins.
        var local0: Long? = null
        var local1: Long? = null
        while (reader.hasNext()) {
            when (reader0.selectName(this.options)) {
                0 -> local0 = this.longAdapter.fromJson(reader0)
                1 -> local1 = this.longAdapter.fromJson(reader0)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Order.Offer(
            priceCents = local0,
            expectedFinishTimeSeconds = local1
        )
    }

    override fun toJson(writer: JsonWriter, value_: Order.Offer?) {
        var writer0: JsonWriter = writer
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer0.beginObject()
        writer0.name("price")
        this.longAdapter.toJson(writer0, value_.priceCents)
        writer0.name("expected_finish_time")
        this.longAdapter.toJson(writer0, value_.expectedFinishTimeSeconds)
        writer0.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(Order.Offer)"
}
