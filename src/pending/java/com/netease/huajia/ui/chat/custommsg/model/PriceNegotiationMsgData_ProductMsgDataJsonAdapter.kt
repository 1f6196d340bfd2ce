/*
 * Maps PriceNegotiationMsgData.ProductMsgData to and from a JSON object with Moshi, renaming
 * properties on the wire: negotiationId becomes "price_id", negotiationType becomes "type" and
 * orderInfo becomes "store_order". fromJson collects each recognised value into a local, skips
 * unknown keys, and builds the object after the JSON object ends. negotiationId and orderInfo are
 * required and non-null, and reading fails with a JSON data error when either is given as null or
 * is missing. The other five values may be absent or null. toJson writes all seven names in the
 * same order as the options list.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import messagetype.NegotiationType

class PriceNegotiationMsgData_ProductMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriceNegotiationMsgData.ProductMsgData>() {
    /**
     * Positions 0 to 6 here are the branch numbers in fromJson. "__android_local_data_for_price"
     * carries localData, so that local data is written into and read back from the JSON as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price_id", "msg", "content", 
        "highlights", "type", "__android_local_data_for_price", "store_order")

    private val negotiationIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "negotiationId")

    /**
     * Shared by "msg" and "content", since both are plain nullable strings.
     */
    private val msgAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val highlightsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "highlights")

    private val negotiationTypeAdapter: JsonAdapter<NegotiationType> =
        moshi.adapter(NegotiationType::class.java, emptySet(), "negotiationType")

    private val localDataAdapter: JsonAdapter<LocalDataForPriceMsg> =
        moshi.adapter(LocalDataForPriceMsg::class.java, emptySet(), "localData")

    private val orderInfoAdapter: JsonAdapter<OrderInfoForMsg.ProductOrder> =
        moshi.adapter(OrderInfoForMsg.ProductOrder::class.java, emptySet(), "orderInfo")

    /**
     * 60 = 21 for the prefix + 38 for the nested class name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("PriceNegotiationMsgData.ProductMsgData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): PriceNegotiationMsgData.ProductMsgData {
        var negotiationId: String? = null
        var msg: String? = null
        var content: String? = null
        var highlights: List<String>? = null
        var negotiationType: NegotiationType? = null
        var localData: LocalDataForPriceMsg? = null
        var orderInfo: OrderInfoForMsg.ProductOrder? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    negotiationId = negotiationIdAdapter.fromJson(reader)
                    // A "price_id" that is present but null fails here at once with the reader's
                    // path, rather than later as a missing property.
                    if (negotiationId == null) {
                        throw unexpectedNull("negotiationId", "price_id", reader)
                    }
                }

                1 -> msg = msgAdapter.fromJson(reader)
                2 -> content = msgAdapter.fromJson(reader)
                // A JSON null leaves highlights null rather than an empty list.
                3 -> highlights = highlightsAdapter.fromJson(reader)
                4 -> negotiationType = negotiationTypeAdapter.fromJson(reader)
                5 -> localData = localDataAdapter.fromJson(reader)
                6 -> {
                    orderInfo = orderInfoAdapter.fromJson(reader)
                    // Same rule as price_id: an explicit null for "store_order" is rejected
                    // immediately.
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
        // A repeated key overwrites the earlier local, so its last occurrence wins. Example:
        // {"store_order":{...}} without "price_id" throws missingProperty for negotiationId here.
        return PriceNegotiationMsgData.ProductMsgData(
                negotiationId = negotiationId ?: throw missingProperty("negotiationId", "price_id",
                        reader),
                msg = msg,
                content = content,
                highlights = highlights,
                negotiationType = negotiationType,
                localData = localData,
                orderInfo = orderInfo ?: throw missingProperty("orderInfo", "store_order", reader)
                    ,
                )
    }

    /**
     * Throws on a null value instead of writing JSON null; the adapter must be wrapped with
     * nullSafe() when the value itself may be null.
     */
    override fun toJson(writer: JsonWriter, value_: PriceNegotiationMsgData.ProductMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price_id")
        negotiationIdAdapter.toJson(writer, value_.negotiationId)
        writer.name("msg")
        msgAdapter.toJson(writer, value_.msg)
        writer.name("content")
        msgAdapter.toJson(writer, value_.content)
        writer.name("highlights")
        highlightsAdapter.toJson(writer, value_.highlights)
        writer.name("type")
        negotiationTypeAdapter.toJson(writer, value_.negotiationType)
        writer.name("__android_local_data_for_price")
        localDataAdapter.toJson(writer, value_.localData)
        writer.name("store_order")
        orderInfoAdapter.toJson(writer, value_.orderInfo)
        writer.endObject()
    }
}
