/*
 * Converts DonateOrderMsgData to and from a JSON object keyed msg, business_order, order_id and
 * tip. fromJson reads the keys in any order into local variables, skips unknown ones and builds
 * the data class once the object ends; only order_id must be present and non-null. toJson always
 * writes the four keys in the same order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.order_donate_base.model.DonateOrderId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DonateOrderMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<DonateOrderMsgData>() {
    private val options =
        JsonReader.Options.of("msg", "business_order", "order_id", "tip")
    /**
     * Shared by msg and tip, since both are nullable strings.
     */
    private val stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "desc")
    private val orderAdapter = moshi.adapter<DonateOrderMsgData.Order?>(DonateOrderMsgData.Order::class.java, emptySet(),
        "order")
    private val donateOrderIdAdapter = moshi.adapter<DonateOrderId>(DonateOrderId::class.java, emptySet(),
        "donateOrderId")

    override fun fromJson(reader: JsonReader): DonateOrderMsgData {
        var desc: String? = null
        var order: DonateOrderMsgData.Order? = null
        var donateOrderId: DonateOrderId? = null
        var tip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    desc = stringAdapter.fromJson(reader)
                }
                1 -> {
                    order = orderAdapter.fromJson(reader)
                }
                // A null order_id throws unexpectedNull here; an absent one throws missingProperty
                // when the object is built.
                2 -> {
                    donateOrderId = donateOrderIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("donateOrderId", "order_id", reader)
                }
                3 -> {
                    tip = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Repeated keys overwrite earlier values, so the last occurrence wins.
        return DonateOrderMsgData(desc = desc, order = order,
            donateOrderId = donateOrderId ?: throw Util.missingProperty("donateOrderId",
                "order_id", reader),
            tip = tip)
    }

    override fun toJson(writer: JsonWriter, value: DonateOrderMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.desc)
        writer.name("business_order")
        orderAdapter.toJson(writer, value.order)
        writer.name("order_id")
        donateOrderIdAdapter.toJson(writer, value.donateOrderId)
        writer.name("tip")
        stringAdapter.toJson(writer, value.tip)
        writer.endObject()
    }

    /**
     * Capacity 40 matches the output length: 21 for the prefix, 18 for the name and 1 for the
     * bracket.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DonateOrderMsgData").append(')')
    }
}
