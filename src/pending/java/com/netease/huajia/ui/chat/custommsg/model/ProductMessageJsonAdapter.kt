/*
 * Reads and writes ProductMessage as a JSON object with Moshi: "data" holds a UserProduct,
 * alongside "control", "type" and "fallback". fromJson requires a non-null "data" and passes data
 * and control to the constructor. It then sets type and fallback on the new object only when their
 * keys were present. toJson writes data, control, type and fallback in that order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.netease.huajia.products.model.UserProduct
import im.customattachment.CustomMessageType

class ProductMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductMessage>() {
    /**
     * selectName index order is data 0, control 1, type 2, fallback 3, and the when branches must
     * stay in step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "control", "type", "fallback")

    private val productAdapter: JsonAdapter<UserProduct> =
        moshi.adapter(UserProduct::class.java, emptySet(), "data")

    private val controlAdapter: JsonAdapter<CustomMessage.Control> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    /**
     * 36 = 21-character prefix + 14-character class name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ProductMessage").append(')') 
    }

    override fun fromJson(reader: JsonReader): ProductMessage {
        var data_: UserProduct? = null
        var control: CustomMessage.Control? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        // control needs no such flag because it goes through the constructor, where absent and
        // null both mean null. type and fallback are set afterwards, so these flags stop an absent
        // key from overwriting the constructor's value.
        var type_set = 0
        var fallback_set = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for "data" fails here with the reader's path.
                    data_ = productAdapter.fromJson(reader) ?: throw unexpectedNull("data_",
                            "data", reader)
                }

                1 -> {
                    control = controlAdapter.fromJson(reader)
                }

                2 -> {
                    type = typeAdapter.fromJson(reader)
                    type_set = 1
                }

                3 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallback_set = 1
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only when "data" never appeared; for example, {"control":null} throws
        // missingProperty here.
        val localData_ = data_ ?: throw missingProperty("data_", "data", reader)

        val localDataMsg = ProductMessage(
                data = localData_,
                control = control,
               
            ).apply {
            // Example: {"data":{...},"type":null} sets type to null, while leaving out "type"
            // keeps the value the constructor produced.
            if (type_set == 1) {
                this.type = type
            }
            if (fallback_set == 1) {
                this.fallback = fallback
            }
        }
        return localDataMsg
    }

    override fun toJson(writer: JsonWriter, value_: ProductMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        productAdapter.toJson(writer, value_.data)
        writer.name("control")
        controlAdapter.toJson(writer, value_.control)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        fallbackAdapter.toJson(writer, value_.fallback)
        writer.endObject()
    }
}
