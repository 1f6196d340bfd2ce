/*
 * Maps a ProductPriceNegotiationResultMessage to and from a JSON object keyed "data", "type",
 * "fallback" and "control", each handled by an adapter fetched from Moshi when the adapter is
 * built. fromJson collects the values first, constructs the message from "data" alone, then
 * overwrites the inherited type, fallback and control only for keys that actually appeared.
 * Whether "data" was present, tracked in a bit mask, decides between the direct constructor call
 * and a cached, reflectively found default-argument constructor. toJson emits all four keys every
 * time.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class ProductPriceNegotiationResultMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductPriceNegotiationResultMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")
 private val dataAdapter: JsonAdapter<PriceNegotiationResultMsgData.ProductMsgData?> =
            moshi.adapter<PriceNegotiationResultMsgData.ProductMsgData?>(PriceNegotiationResultMsgData.ProductMsgData::class.java,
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
    private var constructorRef: Constructor<ProductPriceNegotiationResultMessage>? = null

    override fun toString(): String = buildString(58) {
            append("GeneratedJsonAdapter(").append("ProductPriceNegotiationResultMessage").append(')')
        }

    override fun fromJson(reader: JsonReader): ProductPriceNegotiationResultMessage {
        // Starts with every bit set, meaning every constructor parameter uses its default; bit 0
        // belongs to "data".
        var mask = -1
        var data: PriceNegotiationResultMsgData.ProductMsgData? = null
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
                    // Marks "data" as supplied, e.g. -1 becomes 0xfffffffe, even when the JSON
                    // value was null; a repeated key just overwrites data.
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
                    // Unknown keys are consumed whole, nested objects included, so extra server
                    // fields do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: ProductPriceNegotiationResultMessage
        // Matches only when bit 0 was cleared, so the plain constructor receives data directly
        // without reflection.
        if (mask == 0xfffffffe.toInt()) {
            result = ProductPriceNegotiationResultMessage(
                data = data)
        } else {
            // "data" was absent: go through the synthetic constructor so its default applies
            val localConstructor: Constructor<ProductPriceNegotiationResultMessage> = this.constructorRef
                ?: ProductPriceNegotiationResultMessage::class.java.getDeclaredConstructor(
                    PriceNegotiationResultMsgData.ProductMsgData::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow Kotlin's synthetic constructor layout: data, the mask, then null
            // for the marker; bit 0 set makes it use data's declared default instead of the passed
            // value.
            result = localConstructor.newInstance(
                data,
                mask,
                null)
        }
        // The *_set flags separate "absent" from "present as null": an absent key keeps the
        // constructor-assigned value, while a present null overwrites it.
        if (type_set)
            result.type = type
        if (fallback_set)
            result.fallback = fallback
        if (control_set)
            result.control = control
        return result
    }

    /**
     * Throws on a null message; use nullSafe() for nullable values. Output order is data, type,
     * fallback, control.
     */
    override fun toJson(writer: JsonWriter, value: ProductPriceNegotiationResultMessage?) {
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
