/*
 * Converts ProductOrderPauseCountdownMsgData to and from a JSON object with a required "msg"
 * string and an optional "store_order" object. Nested order objects go through
 * productOrderAdapter, which Moshi resolves for the ProductOrder class, so the rules for their
 * "id" live in that adapter.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ProductOrderPauseCountdownMsgDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductOrderPauseCountdownMsgData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "store_order")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "title")

    /**
     * The nullable type lets fromJson keep a null result for a JSON null "store_order" without a
     * check.
     */
    private val productOrderAdapter: JsonAdapter<ProductOrderPauseCountdownMsgData.ProductOrder?> =
        moshi.adapter<ProductOrderPauseCountdownMsgData.ProductOrder?>(ProductOrderPauseCountdownMsgData.ProductOrder::class.java,
            emptySet(), "storeOrder")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProductOrderPauseCountdownMsgData {
        var title: String? = null
        var storeOrder: ProductOrderPauseCountdownMsgData.ProductOrder? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Only "msg" is checked: a null value fails here, and an absent one fails after
                // endObject.
                0 -> title = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "msg", reader)

                // There is no null check, so an absent or null "store_order" leaves storeOrder
                // null. For example, {"msg":"paused"} gives
                // ProductOrderPauseCountdownMsgData("paused", null).
                1 -> storeOrder = productOrderAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductOrderPauseCountdownMsgData(
            title = title ?: throw Util.missingProperty("title", "msg", reader), storeOrder =
                storeOrder
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ProductOrderPauseCountdownMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.title)
        writer.name("store_order")
        // storeOrder may be null here, so its value is written through the same nullable adapter
        // that reads it.
        productOrderAdapter.toJson(writer, value.storeOrder)
        writer.endObject()
    }

    /**
     * 55 is the exact length of the finished string.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("ProductOrderPauseCountdownMsgData").append(')'); }
}
