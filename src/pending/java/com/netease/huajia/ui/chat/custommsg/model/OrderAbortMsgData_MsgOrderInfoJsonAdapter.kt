/*
 * Converts an OrderAbortMsgData.MsgOrderInfo to and from a JSON object with the keys id, name,
 * price and cover_url. fromJson collects each field into a local, and builds the object only after
 * the whole JSON object has been read. toJson writes the four keys in a fixed order. The adapters
 * for the field types are fetched from the Moshi instance once, when this adapter is built, and
 * both directions reuse them.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderAbortMsgData_MsgOrderInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderAbortMsgData.MsgOrderInfo>() {
    /**
     * The position of each key is the index that selectName returns in fromJson, 0 to 3, so
     * reordering this list means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
        "cover_url")

    /**
     * This adapter also serves the name field, since name and orderId are both non-null strings.
     */
    private val orderIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "orderId")

    private val priceAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "price")

    private val coverAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "cover")

    override fun fromJson(reader: JsonReader): OrderAbortMsgData.MsgOrderInfo {
        var orderId: String? = null
        var name: String? = null
        var price: Long? = null
        var cover: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with a JSON null fails here, while a key that is absent
                // fails later, at the constructor call. If a key repeats, the last value read
                // wins.
                0 -> orderId = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
                "id", reader)
                1 -> name = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
                2 -> price = priceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
                reader)
                // cover is the only optional field, so a null or missing cover_url leaves it null
                // without an error.
                3 -> cover = coverAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Each required key that was never seen throws the exception from Util.missingProperty,
        // which names both the Kotlin property and the JSON key.
        return OrderAbortMsgData.MsgOrderInfo(
            orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            price = price ?: throw Util.missingProperty("price", "price", reader),
            cover = cover
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderAbortMsgData.MsgOrderInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        orderIdAdapter.toJson(writer, value_.orderId)
        writer.name("name")
        orderIdAdapter.toJson(writer, value_.name)
        writer.name("price")
        priceAdapter.toJson(writer, value_.price)
        writer.name("cover_url")
        coverAdapter.toJson(writer, value_.cover)
        writer.endObject()
    }

    /**
     * The capacity of 52 is the exact length of the text: 21 characters for the prefix with its
     * parenthesis, 30 for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
    append("GeneratedJsonAdapter(").append("OrderAbortMsgData.MsgOrderInfo").append(')') }
}
