/*
 * Converts ProductPriceNegotiationMsgData to and from a JSON object, mapping wire keys onto
 * differently named properties. fromJson reads keys in any order into nullable locals, then checks
 * that both required values were seen before calling the constructor. toJson always names all
 * seven keys in a fixed order. Each value goes through a sub-adapter fetched once from Moshi when
 * this adapter is created, so NegotiationType, ProductOrderForMsg and LocalDataForPriceMsg use
 * whatever adapters that Moshi instance provides.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chattypes.NegotiationType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductPriceNegotiationMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductPriceNegotiationMsgData>() {
    /**
     * The position of each name here is the index the when in fromJson matches on, so adding or
     * reordering a key means changing both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price_id", "msg", "content",
        "highlights", "type", "store_order", "__android_local_data_for_price")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "negotiationId")

    /**
     * This adapter is shared by "msg" and "content". The last argument is only the property name
     * Moshi uses in its error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "msg")

    /**
     * MutableList::class.java and Kotlin's List both resolve to java.util.List, so this requests
     * Moshi's ordinary list adapter with String elements.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(Types.newParameterizedType(MutableList::class.java,
            String::class.java), emptySet(), "highlights")

    private val nullableNegotiationTypeAdapter: JsonAdapter<NegotiationType?> =
        moshi.adapter<NegotiationType?>(NegotiationType::class.java, emptySet(),
            "negotiationType")

    private val productOrderForMsgAdapter: JsonAdapter<ProductOrderForMsg> =
        moshi.adapter<ProductOrderForMsg>(ProductOrderForMsg::class.java, emptySet(),
            "productOrderForMsg")

    private val nullableLocalDataForPriceMsgAdapter: JsonAdapter<LocalDataForPriceMsg?> =
        moshi.adapter(LocalDataForPriceMsg::class.java, emptySet(), "localData")

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ProductPriceNegotiationMsgData").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductPriceNegotiationMsgData {
        // Every local starts as null, so after the loop null means the key never appeared, or, for
        // optional keys only, that it held JSON null.
        var negotiationId: String? = null
        var msg: String? = null
        var content: String? = null
        var highlights: List<String>? = null
        var negotiationType: NegotiationType? = null
        var productOrderForMsg: ProductOrderForMsg? = null
        var localData: LocalDataForPriceMsg? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value, because each branch simply reassigns
            // its local.
            when (reader.selectName(this.options)) {
                0 -> {
                    negotiationId = this.stringAdapter.fromJson(reader)
                    // An explicit null for a required key fails at once with the reader's path,
                    // before any later keys are read.
                    if (negotiationId == null) {
                        throw Util.unexpectedNull("negotiationId", "price_id", reader)
                    }
                }
                1 -> {
                    msg = this.nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    content = this.nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    highlights = this.nullableListOfStringAdapter.fromJson(reader)
                }
                4 -> {
                    negotiationType = this.nullableNegotiationTypeAdapter.fromJson(reader)
                }
                5 -> {
                    productOrderForMsg = this.productOrderForMsgAdapter.fromJson(reader)
                    if (productOrderForMsg == null) {
                        throw Util.unexpectedNull("productOrderForMsg", "store_order", reader)
                    }
                }
                6 -> {
                    localData = this.nullableLocalDataForPriceMsgAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here, after the whole object has been consumed.
        // For example, an object with "store_order" but no "price_id" fails on negotiationId.
        return ProductPriceNegotiationMsgData(
            negotiationId = negotiationId ?: throw Util.missingProperty("negotiationId",
                "price_id", reader),
            msg = msg,
            content = content,
            highlights = highlights,
            negotiationType = negotiationType,
            productOrderForMsg = productOrderForMsg ?: throw Util.missingProperty("productOrderForMsg",
                "store_order", reader),
            localData = localData
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductPriceNegotiationMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null optional values are still passed to their adapters. Moshi's JsonWriter drops such a
        // name and its null unless serializeNulls is enabled.
        writer.beginObject()
        writer.name("price_id")
        this.stringAdapter.toJson(writer, value_.negotiationId)
        writer.name("msg")
        this.nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("content")
        this.nullableStringAdapter.toJson(writer, value_.content)
        writer.name("highlights")
        this.nullableListOfStringAdapter.toJson(writer, value_.highlights)
        writer.name("type")
        this.nullableNegotiationTypeAdapter.toJson(writer, value_.negotiationType)
        writer.name("store_order")
        this.productOrderForMsgAdapter.toJson(writer, value_.productOrderForMsg)
        // Writing localData back under its own key lets a value stored in the var survive a
        // write-then-read round trip.
        writer.name("__android_local_data_for_price")
        this.nullableLocalDataForPriceMsgAdapter.toJson(writer, value_.localData)
        writer.endObject()
    }
}
