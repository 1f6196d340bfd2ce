/*
 * Serializes and parses PriceNegotiationResultMsgData.ProductMsgData as a JSON object with Moshi,
 * mapping negotiationId to "price_id", negotiationType to "type" and orderInfo to "store_order".
 * fromJson reads keys in any order into locals, skips unknown ones, then calls the constructor.
 * negotiationId and orderInfo are required, while msg, status and negotiationType stay null when
 * absent or null. toJson emits the five names in the options order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import messagetype.NegotiationType
import negotiation.NegotiationResultStatus

class PriceNegotiationResultMsgData_ProductMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriceNegotiationResultMsgData.ProductMsgData>() {
    /**
     * A name's position in this list is the index selectName returns, and the when branches 0 to 4
     * in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price_id", "msg", 
        "status", "type", "store_order")

    private val negotiationIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "negotiationId")

    private val msgAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val statusAdapter: JsonAdapter<NegotiationResultStatus> =
        moshi.adapter(NegotiationResultStatus::class.java, emptySet(), "status")

    private val negotiationTypeAdapter: JsonAdapter<NegotiationType> =
        moshi.adapter(NegotiationType::class.java, emptySet(), "negotiationType")

    private val orderInfoAdapter: JsonAdapter<OrderInfoForMsg.ProductOrder> =
        moshi.adapter(OrderInfoForMsg.ProductOrder::class.java, emptySet(), "orderInfo")

    /**
     * 66 is the exact length: a 21-character prefix, a 44-character class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(66) {
        append("GeneratedJsonAdapter(").append("PriceNegotiationResultMsgData.ProductMsgData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): PriceNegotiationResultMsgData.ProductMsgData {
        var negotiationId: String? = null
        var msg: String? = null
        var status: NegotiationResultStatus? = null
        var negotiationType: NegotiationType? = null
        var orderInfo: OrderInfoForMsg.ProductOrder? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    negotiationId = negotiationIdAdapter.fromJson(reader)
                    // An explicit null fails immediately via unexpectedNull; absence is only
                    // caught after the whole object has been read.
                    if (negotiationId == null) {
                        throw unexpectedNull("negotiationId", "price_id", reader)
                    }
                }

                1 -> msg = msgAdapter.fromJson(reader)
                // There is no null check here: status may be absent or JSON null and then stays
                // null.
                2 -> status = statusAdapter.fromJson(reader)
                3 -> negotiationType = negotiationTypeAdapter.fromJson(reader)
                4 -> {
                    orderInfo = orderInfoAdapter.fromJson(reader)
                    if (orderInfo == null) {
                        throw unexpectedNull("orderInfo", "store_order", reader)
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
        // Example: {"price_id":"p1","store_order":{...}} builds an object with msg, status and
        // negotiationType null; dropping "store_order" throws missingProperty for orderInfo.
        return PriceNegotiationResultMsgData.ProductMsgData(
                negotiationId = negotiationId ?: throw missingProperty("negotiationId", "price_id",
                        reader),
                msg = msg,
                status = status,
                negotiationType = negotiationType,
                orderInfo = orderInfo ?: throw missingProperty("orderInfo", "store_order", reader)
                    ,
                )
    }

    /**
     * Throws on a null value instead of writing JSON null, so callers that may hold null need the
     * nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: PriceNegotiationResultMsgData.ProductMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price_id")
        negotiationIdAdapter.toJson(writer, value_.negotiationId)
        writer.name("msg")
        msgAdapter.toJson(writer, value_.msg)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("type")
        negotiationTypeAdapter.toJson(writer, value_.negotiationType)
        writer.name("store_order")
        orderInfoAdapter.toJson(writer, value_.orderInfo)
        writer.endObject()
    }
}
