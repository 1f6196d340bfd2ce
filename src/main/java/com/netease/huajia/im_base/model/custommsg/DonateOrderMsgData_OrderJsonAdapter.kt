/*
 * Converts DonateOrderMsgData.Order to and from a JSON object keyed id, name, price, cover_url and
 * buyer_id. fromJson gathers the values in any order, skips unknown keys and requires id, name,
 * price and buyer_id to be present and non-null; cover_url alone may be null or absent. toJson
 * writes all five keys in declaration order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DonateOrderMsgData_OrderJsonAdapter(moshi: Moshi) : JsonAdapter<DonateOrderMsgData.Order>() {
    private val options = JsonReader.Options.of("id", "name", "price", "cover_url", "buyer_id")
    /**
     * Reused for id, name and buyer_id, while cover uses its own nullable-typed adapter.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "orderId")
    /**
     * Reads price as a Long, so a JSON null here is caught below rather than stored.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "price")
    private val coverAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "cover")

    override fun fromJson(reader: JsonReader): DonateOrderMsgData.Order {
        var orderId: String? = null
        var name: String? = null
        // Boxed Long so that null can mark a price key that never appeared.
        var price: Long? = null
        var cover: String? = null
        var buyerId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    orderId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("orderId", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    price = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("price", "price", reader)
                }
                3 -> {
                    cover = coverAdapter.fromJson(reader)
                }
                4 -> {
                    buyerId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buyerId", "buyer_id", reader)
                }
                -1 -> {
                    // skipValue consumes nested objects or arrays whole, which keeps the reader
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so only the first is reported: for
        // {"id":"a","name":"b","price":100}, buyerId fails with missingProperty naming buyer_id.
        return DonateOrderMsgData.Order(
            orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            price = price ?: throw Util.missingProperty("price", "price", reader),
            cover = cover,
            buyerId = buyerId ?: throw Util.missingProperty("buyerId", "buyer_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DonateOrderMsgData.Order?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("price")
        longAdapter.toJson(writer, value.price)
        writer.name("cover_url")
        coverAdapter.toJson(writer, value.cover)
        writer.name("buyer_id")
        stringAdapter.toJson(writer, value.buyerId)
        writer.endObject()
    }

    /**
     * Capacity 46 is 21 for the prefix, 24 for DonateOrderMsgData.Order and 1 for the closing
     * bracket.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("DonateOrderMsgData.Order").append(')')
    }
}
