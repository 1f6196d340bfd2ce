/*
 * Converts ProductOrderForMsg to and from a JSON object with four keys, "id", "name", "price" and
 * "cover_url", and each must be present and non-null. fromJson collects values into local
 * nullables while it walks the object and builds the result only after endObject. toJson writes
 * the same four keys in that fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ProductOrderForMsgJsonAdapter(moshi: Moshi) : JsonAdapter<ProductOrderForMsg>() {
    /**
     * The order of these names fixes the indexes 0 to 3 that fromJson's branches test, so
     * reordering them means changing those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
        "cover_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "orderId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
        emptySet(), "price")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProductOrderForMsg {
        var orderId: String? = null
        var productName: String? = null
        var price: Long? = null
        var productCover: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for any other key, which is then skipped with its value, and a
            // repeated key overwrites the earlier value. For example,
            // {"id":"A1","name":"Mug","price":1999,"cover_url":"c","x":1} yields 0,1,2,3,-1 and
            // builds ProductOrderForMsg("A1","Mug",1999,"c").
            when (reader.selectName(options)) {
                0 -> {
                    orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "id", reader)
                }

                1 -> {
                    productName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productName", "name", reader)
                }

                2 -> {
                    // A fractional number such as 19.99 cannot be read as a Long, so the read
                    // fails instead of rounding.
                    price = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
                }

                3 -> {
                    productCover = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productCover", "cover_url", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws here as missing, while a key
        // that held a JSON null has already thrown inside the loop.
        return ProductOrderForMsg(
            orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
            productName = productName ?: throw Util.missingProperty("productName", "name", reader),
            price = price ?: throw Util.missingProperty("price", "price", reader),
            productCover = productCover ?: throw Util.missingProperty("productCover", "cover_url",
                    reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ProductOrderForMsg?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("name")
        stringAdapter.toJson(writer, value.productName)
        writer.name("price")
        longAdapter.toJson(writer, value.price)
        writer.name("cover_url")
        stringAdapter.toJson(writer, value.productCover)
        writer.endObject()
    }

    /**
     * The capacity of 40 is exactly the length of "GeneratedJsonAdapter(ProductOrderForMsg)".
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("ProductOrderForMsg").append(')')
        }
}
