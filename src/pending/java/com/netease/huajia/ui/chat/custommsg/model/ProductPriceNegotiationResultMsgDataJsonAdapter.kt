/*
 * Converts between a JSON object and ProductPriceNegotiationResultMsgData with Moshi. fromJson
 * reads the object key by key. The index that selectName returns for each name picks the adapter
 * that reads its value into a local, and the data object is built only after endObject. toJson
 * writes the same five keys back in a fixed order through the same adapters. Those adapters are
 * resolved once from the Moshi instance passed to the constructor and reused on every call.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import message.NegotiationType
import negotiation.NegotiationStatus

class ProductPriceNegotiationResultMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<ProductPriceNegotiationResultMsgData>() {

    /**
     * Order matters here: selectName returns the position of a name in this list, so 0 is price_id
     * and 4 is store_order, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "price_id", "msg", "status", "type", "store_order"
    )

    private val negotiationIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "negotiationId")
    private val msgAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")
    private val statusAdapter: JsonAdapter<NegotiationStatus> = moshi.adapter(NegotiationStatus::class.java, emptySet(), "status")
    private val negotiationTypeAdapter: JsonAdapter<NegotiationType> = moshi.adapter(NegotiationType::class.java, emptySet(), "negotiationType")
    private val productOrderForMsgAdapter: JsonAdapter<ProductOrderForMsg> = moshi.adapter(ProductOrderForMsg::class.java, emptySet(), "productOrderForMsg")

    override fun fromJson(reader: JsonReader): ProductPriceNegotiationResultMsgData {
        reader.beginObject()
        var negotiationId: String? = null
        var msg: String? = null
        var status: NegotiationStatus? = null
        var negotiationType: NegotiationType? = null
        var productOrderForMsg: ProductOrderForMsg? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A price_id that is present but null fails at once with unexpectedNull. A
                    // missing price_id is caught only after the loop, by missingProperty.
                    negotiationId = negotiationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("negotiationId", "price_id", reader)
                }
                1 -> {
                    // msg, status and type may be null or absent, and then stay null in the
                    // result.
                    msg = msgAdapter.fromJson(reader)
                }
                2 -> {
                    status = statusAdapter.fromJson(reader)
                }
                3 -> {
                    negotiationType = negotiationTypeAdapter.fromJson(reader)
                }
                4 -> {
                    productOrderForMsg = productOrderForMsgAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productOrderForMsg", "store_order", reader)
                }
                -1 -> {
                    // Unknown keys are skipped along with their values. For example,
                    // {"price_id":"p1","store_order":{...},"extra":1} yields a result whose msg,
                    // status and negotiationType are null.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the later value wins, because each branch simply reassigns its
        // local.
        return ProductPriceNegotiationResultMsgData(
            negotiationId ?: throw Util.missingProperty("negotiationId", "price_id", reader),
            msg,
            status,
            negotiationType,
            productOrderForMsg ?: throw Util.missingProperty("productOrderForMsg", "store_order", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductPriceNegotiationResultMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price_id")
        negotiationIdAdapter.toJson(writer, value.negotiationId)
        writer.name("msg")
        msgAdapter.toJson(writer, value.msg)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("type")
        negotiationTypeAdapter.toJson(writer, value.negotiationType)
        writer.name("store_order")
        productOrderForMsgAdapter.toJson(writer, value.productOrderForMsg)
        writer.endObject()
    }

    override fun toString(): String {
        return ("GeneratedJsonAdapter("
                + "ProductPriceNegotiationResultMsgData"
                + ")")
    }
}
