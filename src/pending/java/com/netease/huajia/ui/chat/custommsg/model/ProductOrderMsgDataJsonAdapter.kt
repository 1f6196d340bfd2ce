/*
 * Converts ProductOrderMsgData to and from a JSON object in which "msg" may be null or absent but
 * "store_order" is required. The order object is read and written by the ProductOrderForMsg
 * adapter that Moshi supplies, so its four keys are checked there rather than here.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ProductOrderMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<ProductOrderMsgData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "store_order")

    /**
     * Declared as String? because "msg" is optional, which lets fromJson store the result without
     * a null check.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "msg")

    private val productOrderForMsgAdapter: JsonAdapter<ProductOrderForMsg>
            = moshi.adapter<ProductOrderForMsg>(ProductOrderForMsg::class.java, emptySet(),
                "productOrderForMsg")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProductOrderMsgData {
        var msg: String? = null
        var productOrderForMsg: ProductOrderForMsg? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both a JSON null and a missing "msg" leave msg null, and neither raises an
                // error.
                0 -> msg = stringAdapter.fromJson(reader)
                1 -> {
                    // A null "store_order" fails here. For example, {"msg":"hi"} passes the loop
                    // but then fails after endObject as a missing property.
                    productOrderForMsg = productOrderForMsgAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("productOrderForMsg", "store_order", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductOrderMsgData(
            msg = msg,
            productOrderForMsg = productOrderForMsg ?: throw Util.missingProperty("productOrderForMsg", "store_order", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ProductOrderMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("store_order")
        productOrderForMsgAdapter.toJson(writer, value.productOrderForMsg)
        writer.endObject()
    }

    /**
     * 41 is the exact length of "GeneratedJsonAdapter(ProductOrderMsgData)".
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("ProductOrderMsgData").append(')') }
}
