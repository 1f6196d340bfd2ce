/*
 * Converts ProductMsgData to and from a JSON object for Moshi. fromJson walks the object's keys
 * once and matches each key by its position in the options table. It keeps the value per key and
 * skips unknown keys, then builds the data class. It fails if price_id or store_order is absent or
 * null. toJson writes all seven keys in the same order the options table lists them, using one
 * delegate adapter per property type.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import im.customattachment.AmountChangeType

@Suppress("unused")
internal class PriceNegotiationMsgData_ProductMsgDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<PriceNegotiationMsgData.ProductMsgData>() {
    /**
     * selectName returns an index into this list, so the branches 0 to 6 in fromJson depend on
     * this exact order; reordering keys here without updating the when would assign values to the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price_id", "msg", "content", "highlights", "type",
            "__android_local_data_for_price", "store_order")

    /**
     * The type is non-null String, but fromJson still checks the decoded value and turns a JSON
     * null into an error that names the key.
     */
    private val negotiationIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "negotiationId")

    /**
     * Both msg and content are nullable strings, so this one adapter serves both keys.
     */
    private val msgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

    /**
     * Types.newParameterizedType builds the List<String> type so Moshi supplies a list adapter
     * whose elements are read as strings.
     */
    private val highlightsAdapter: JsonAdapter<List<String>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "highlights")

    private val negotiationTypeAdapter: JsonAdapter<AmountChangeType?> = moshi.adapter(AmountChangeType::class.java,
            emptySet(), "negotiationType")

    private val localDataAdapter: JsonAdapter<LocalDataForPriceMsg?> = moshi.adapter(LocalDataForPriceMsg::class.java,
            emptySet(), "localData")

    private val orderInfoAdapter: JsonAdapter<OrderInfoForMsg.ProductOrder> = moshi.adapter(
            OrderInfoForMsg.ProductOrder::class.java, emptySet(), "orderInfo")

    override fun fromJson(reader: JsonReader): PriceNegotiationMsgData.ProductMsgData {
        reader.beginObject()
        // Every local starts as null so that, after the loop, a required key that never appeared
        // can be told apart and reported.
        var negotiationId: String? = null
        var msg: String? = null
        var content: String? = null
        var highlights: List<String>? = null
        var negotiationType: AmountChangeType? = null
        var localData: LocalDataForPriceMsg? = null
        var orderInfo: OrderInfoForMsg.ProductOrder? = null
        while (reader.hasNext()) {
            // An index of -1 means the key is not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key has both its name and its value skipped, which leaves the
                    // reader on the next key; for example, {"extra":1,"price_id":"a",...} still
                    // parses.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit {"price_id": null} fails here with unexpectedNull, while a key
                    // that is missing entirely fails later with missingProperty.
                    negotiationId = negotiationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("negotiationId",
                            "price_id", reader)
                }
                // If a key appears twice, the later value overwrites the earlier one.
                1 -> msg = msgAdapter.fromJson(reader)
                2 -> content = msgAdapter.fromJson(reader)
                3 -> highlights = highlightsAdapter.fromJson(reader)
                4 -> negotiationType = negotiationTypeAdapter.fromJson(reader)
                5 -> localData = localDataAdapter.fromJson(reader)
                6 -> orderInfo = orderInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderInfo",
                        "store_order", reader)
            }
        }
        // Consumes the closing brace; it only succeeds because the loop has read or skipped every
        // member.
        reader.endObject()
        // Arguments follow the constructor's declared order, in which localData comes before
        // orderInfo.
        return PriceNegotiationMsgData.ProductMsgData(
                negotiationId ?: throw Util.missingProperty("negotiationId", "price_id", reader),
                msg,
                content,
                highlights,
                negotiationType,
                localData,
                orderInfo ?: throw Util.missingProperty("orderInfo", "store_order", reader)
        )
    }

    /**
     * A null value is rejected; writing a nullable message requires wrapping this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PriceNegotiationMsgData.ProductMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as options, so text written here parses back through
        // fromJson into an equal object.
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

    /**
     * Returns a fixed label naming the target type; 60 is only the builder's starting capacity.
     */
    override fun toString(): String {
        return StringBuilder(60).append("GeneratedJsonAdapter(").append("PriceNegotiationMsgData.ProductMsgData")
                .append(')').toString()
    }
}
