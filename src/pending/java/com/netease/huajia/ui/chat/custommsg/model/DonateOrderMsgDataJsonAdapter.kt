/*
 * Reads and writes DonateOrderMsgData, mapping "msg", "business_order", "order_id" and "tip" to
 * desc, order, donateOrderId and tip. On reading, only "order_id" is required; the others stay
 * null when missing or null, and unknown keys are skipped. Writing always emits the four keys in
 * the same order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import com.netease.huajia.order_donate_base.model.DonateOrderId

class DonateOrderMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DonateOrderMsgData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "business_order", "order_id", "tip")

    /**
     * One String? adapter serves both desc ("msg") and tip ("tip"), since both are nullable
     * strings.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "desc")

    /**
     * Order is requested as nullable, so "business_order": null is accepted and gives a null
     * order.
     */
    private val orderAdapter: JsonAdapter<DonateOrderMsgData.Order?> =
        moshi.adapter(DonateOrderMsgData.Order::class.java, emptySet(), "order")

    private val donateOrderIdAdapter: JsonAdapter<DonateOrderId> =
        moshi.adapter(DonateOrderId::class.java, emptySet(), "donateOrderId")

    override fun fromJson(reader: JsonReader): DonateOrderMsgData {
        var _reader: JsonReader = reader

        _reader .beginObject()
        var desc: String? = null
        var order: DonateOrderMsgData.Order? = null
        var donateOrderId: DonateOrderId? = null
        var tip: String? = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                0 -> desc = stringAdapter.fromJson(_reader)
                1 -> order = orderAdapter.fromJson(_reader)
                2 -> {
                    donateOrderId = donateOrderIdAdapter.fromJson(_reader)
                    // Trace: {"order_id":null} fails here. {"msg":"hi"} reaches the constructor
                    // with donateOrderId still null and fails there with a missing-property error
                    // naming "order_id".
                    if (donateOrderId == null) {
                        throw Util.unexpectedNull("donateOrderId", "order_id",
                                _reader)
                    }
                }
                3 -> tip = stringAdapter.fromJson(_reader)
            }
        }
        _reader.endObject()
        return DonateOrderMsgData(
                desc = desc,
                order = order,
                donateOrderId = donateOrderId ?: throw Util.missingProperty("donateOrderId",
                    "order_id", _reader),
                tip = tip,
        )
    }

    /**
     * Null input throws. A null desc, order or tip is handed to its adapter as it is.
     */
    override fun toJson(writer: JsonWriter, value_: DonateOrderMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("business_order")
        orderAdapter.toJson(writer, value_.order)
        writer.name("order_id")
        donateOrderIdAdapter.toJson(writer, value_.donateOrderId)
        writer.name("tip")
        stringAdapter.toJson(writer, value_.tip)
        writer.endObject()
    }

    /**
     * Capacity 40 matches the result exactly: 21 prefix characters, 18 for "DonateOrderMsgData"
     * and one closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("DonateOrderMsgData")
            append(')') }
    }
