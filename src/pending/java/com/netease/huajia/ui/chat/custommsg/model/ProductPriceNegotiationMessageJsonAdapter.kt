/*
 * Converts ProductPriceNegotiationMessage to and from a JSON object with the keys "data" and
 * "type", passing each value to an adapter taken once from the given Moshi instance. fromJson
 * reads the keys in any order and builds the message from "data". It then assigns type afterwards,
 * because the constructor takes only data and type is set as a property. toJson always names both
 * keys, data first and then type.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductPriceNegotiationMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductPriceNegotiationMessage>() {
    /**
     * selectName returns 0 for "data" and 1 for "type", and the when branches in fromJson depend
     * on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val nullableProductPriceNegotiationMsgDataAdapter:
        JsonAdapter<ProductPriceNegotiationMsgData?> = moshi.adapter<ProductPriceNegotiationMsgData?>(ProductPriceNegotiationMsgData::class.java, emptySet(), "data")

    private val nullableCustomMessageTypeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter<CustomMessageType?>(CustomMessageType::class.java, emptySet(), "type")

    /**
     * Caches the default-argument constructor found by reflection. Volatile lets a lookup made on
     * one thread be seen by other threads; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ProductPriceNegotiationMessage>? = null

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ProductPriceNegotiationMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductPriceNegotiationMessage {
        var data: ProductPriceNegotiationMsgData? = null
        var type: CustomMessageType? = null
        var type_set = false
        // Each set bit marks a constructor parameter that Kotlin should fill with its default
        // value. Starting at -1 treats every parameter as absent until it is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    data = this.nullableProductPriceNegotiationMsgDataAdapter.fromJson(reader)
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
        val result: ProductPriceNegotiationMessage
        // Example: when "data" is present, -1 and 0xfffffffe gives 0xfffffffe, so the plain
        // constructor runs. When it is absent, mask0 stays -1, and the reflective constructor lets
        // Kotlin apply data's default.
        if (mask0 == 0xfffffffe.toInt()) {
            result = ProductPriceNegotiationMessage(data)
        } else {
            val localConstructor: Constructor<ProductPriceNegotiationMessage> = this.constructorRef
                ?: ProductPriceNegotiationMessage::class.java.getDeclaredConstructor(
                    ProductPriceNegotiationMsgData::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker slot that the default-argument
            // constructor requires.
            result = localConstructor.newInstance(
                data,
                mask0,
                null
            )
        }
        // Only a present "type" key overrides the value. An explicit JSON null sets type to null,
        // and a missing key keeps whatever the constructor assigned.
        if (type_set) {
            result.type = type
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ProductPriceNegotiationMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.nullableProductPriceNegotiationMsgDataAdapter.toJson(writer, value_.data)
        writer.name("type")
        this.nullableCustomMessageTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
