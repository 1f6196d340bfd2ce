/*
 * Converts ProductPriceNegotiationResultMessage to and from a JSON object with keys "data" and
 * "type". fromJson builds the message from "data" through a plain or default-argument constructor.
 * It then copies "type" onto the result only when that key was present. toJson writes data and
 * then type, using adapters fetched once from Moshi.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductPriceNegotiationResultMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductPriceNegotiationResultMessage>() {
    /**
     * Index 0 is "data" and index 1 is "type", matching the when branches below; any reordering
     * must change both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val nullableProductPriceNegotiationResultMsgDataAdapter:
        JsonAdapter<ProductPriceNegotiationResultMsgData?> =
        moshi.adapter<ProductPriceNegotiationResultMsgData?>(ProductPriceNegotiationResultMsgData::class.java, emptySet(), "data")

    private val nullableCustomMessageTypeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter<CustomMessageType?>(CustomMessageType::class.java, emptySet(), "type")

    /**
     * Holds the reflective default-argument constructor after its first use. Volatile makes the
     * cached value visible across threads, and concurrent first calls at worst look it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<ProductPriceNegotiationResultMessage>? = null

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("ProductPriceNegotiationResultMessage")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): ProductPriceNegotiationResultMessage {
        var data: ProductPriceNegotiationResultMsgData? = null
        var type: CustomMessageType? = null
        var type_set = false
        // Bit 0 stands for the data parameter. It stays set, requesting Kotlin's default of null,
        // unless the "data" key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    data = this.nullableProductPriceNegotiationResultMsgDataAdapter.fromJson(reader)
                    // Clearing bit 0 happens even when the value is JSON null, so an explicit null
                    // reaches the constructor as given rather than as a default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = this.nullableCustomMessageTypeAdapter.fromJson(reader)
                    type_set = true
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: ProductPriceNegotiationResultMessage
        // 0xfffffffe means bit 0 was cleared, so every defaultable parameter has a value and no
        // reflection is needed. Otherwise mask0 is still -1, and the slower path runs.
        if (mask0 == 0xfffffffe.toInt()) {
            result = ProductPriceNegotiationResultMessage(data)
        } else {
            val localConstructor: Constructor<ProductPriceNegotiationResultMessage> = this.constructorRef
                ?: ProductPriceNegotiationResultMessage::class.java.getDeclaredConstructor(
                    ProductPriceNegotiationResultMsgData::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Kotlin's default-argument constructor takes the real arguments, the bitmask, and a
            // marker slot that receives null.
            result = localConstructor.newInstance(
                data,
                mask0,
                null
            )
        }
        // The constructor passes PRODUCT_PRICE_NEGOTIATION_RESULT to the parent, so this
        // assignment replaces that value only when the JSON named "type", including with an
        // explicit null.
        if (type_set) result.type = type
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ProductPriceNegotiationResultMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are emitted in a fixed order, data before type, whatever order they were read
        // in.
        writer.beginObject()
        writer.name("data")
        this.nullableProductPriceNegotiationResultMsgDataAdapter.toJson(writer, value_.data)
        writer.name("type")
        this.nullableCustomMessageTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
