/*
 * Converts the nested ProductOrder to and from a JSON object with one required string key, "id".
 * ProductOrderPauseCountdownMsgDataJsonAdapter reaches this conversion through Moshi whenever it
 * reads or writes a "store_order" object.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ProductOrderPauseCountdownMsgData_ProductOrderJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductOrderPauseCountdownMsgData.ProductOrder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "id")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProductOrderPauseCountdownMsgData.ProductOrder {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null "id" fails at once, and any other key is skipped. For example,
                // {"id":"S9","status":2} yields ProductOrder("S9").
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is reached only after endObject, so an object without "id", such as {}, fails here
        // with a missing-property error.
        return ProductOrderPauseCountdownMsgData.ProductOrder(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ProductOrderPauseCountdownMsgData.ProductOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    /**
     * 68 is 21 characters of prefix, 46 of class name and one closing parenthesis.
     */
    override fun toString(): String = buildString(68) {
            append("GeneratedJsonAdapter(").append("ProductOrderPauseCountdownMsgData.ProductOrder").append(')')
        }
}
