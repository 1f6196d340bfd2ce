/*
 * Converts a ProductPriceNegotiationMessage to and from a JSON object with keys "data", "type",
 * "fallback" and "control". Only "data" goes through the constructor; the other three are
 * inherited CustomMessage properties, assigned after construction and only when their key was
 * present. A bit mask records whether "data" was seen and picks between the plain constructor and
 * Kotlin's default-argument constructor, which is found by reflection and cached. toJson writes
 * all four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class ProductPriceNegotiationMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductPriceNegotiationMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")

    private val dataAdapter: JsonAdapter<PriceNegotiationMsgData.ProductMsgData?> =
            moshi.adapter<PriceNegotiationMsgData.ProductMsgData?>(PriceNegotiationMsgData.ProductMsgData::class.java,
        emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter<CustomMessageType>(CustomMessageType::class.java,
        emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
            moshi.adapter<CustomMessage.Fallback?>(CustomMessage.Fallback::class.java,
        emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
            moshi.adapter<CustomMessage.Control?>(CustomMessage.Control::class.java, emptySet(),
        "control")

    @Volatile
    private var constructorRef: Constructor<ProductPriceNegotiationMessage>? = null

    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("ProductPriceNegotiationMessage").append(')')
        }

    override fun fromJson(reader: JsonReader): ProductPriceNegotiationMessage {
        // A set bit marks a constructor parameter still to take its default; bit 0 is "data", the
        // only parameter, so -1 means nothing was supplied.
        var mask = -1
        var data: PriceNegotiationMsgData.ProductMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        var type_set = false
        var fallback_set = false
        var control_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = dataAdapter.fromJson(reader)
                    // Clears bit 0, turning -1 (0xffffffff) into 0xfffffffe; an explicit JSON null
                    // also counts as supplied.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    type_set = true
                }
                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallback_set = true
                }
                3 -> {
                    control = controlAdapter.fromJson(reader)
                    control_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: ProductPriceNegotiationMessage
        // True only when "data" was read, so every parameter is known and the ordinary constructor
        // suffices.
        if (mask == 0xfffffffe.toInt()) {
            result = ProductPriceNegotiationMessage(
                data = data)
        } else {
            // "data" was absent: go through the synthetic constructor so its default applies
            val localConstructor: Constructor<ProductPriceNegotiationMessage> = this.constructorRef
                ?: ProductPriceNegotiationMessage::class.java.getDeclaredConstructor(
                    PriceNegotiationMsgData.ProductMsgData::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The synthetic constructor takes the parameters, then the mask, then a marker; with
            // bit 0 still set it ignores the passed null and applies the declared default for
            // data.
            result = localConstructor.newInstance(
                data,
                mask,
                null)
        }
        // Without a "type" key the value set by the CustomMessage constructor stays; with one, the
        // JSON value replaces it.
        if (type_set)
            result.type = type
        if (fallback_set)
            result.fallback = fallback
        if (control_set)
            result.control = control
        return result
    }

    /**
     * A null value throws; a nullable field is still written by name, and whether a name/null pair
     * reaches the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ProductPriceNegotiationMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("fallback")
        fallbackAdapter.toJson(writer, value.fallback)
        writer.name("control")
        controlAdapter.toJson(writer, value.control)
        writer.endObject()
    }
}
