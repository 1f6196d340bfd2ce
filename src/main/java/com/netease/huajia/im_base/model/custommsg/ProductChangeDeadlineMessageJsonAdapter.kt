/*
 * Maps a ProductChangeDeadlineMessage to and from a JSON object holding data, type, fallback and
 * control, delegating each value to a Moshi adapter obtained when this adapter is built. Reading
 * collects the four values and their presence flags in one pass and constructs the message from
 * data. Only then does it assign the other three values, and only those whose keys were present.
 * Writing emits all four names in one fixed order, and the reflected constructor is the only thing
 * remembered between calls.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class ProductChangeDeadlineMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductChangeDeadlineMessage>() {
    /**
     * Position in this list is the number selectName reports, so the 0 to 3 branches in fromJson
     * depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    private val nullableProductChangeDeadlineMsgDataAdapter: JsonAdapter<ProductChangeDeadlineMsgData> =
        moshi.adapter(ProductChangeDeadlineMsgData::class.java, emptySet(), "data")

    private val nullableCustomMessageTypeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val nullableFallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(
            CustomMessage.Fallback::class.java,
            emptySet(),
            "fallback"
        )

    private val nullableControlAdapter: JsonAdapter<CustomMessage.Control> =
        moshi.adapter(
            CustomMessage.Control::class.java,
            emptySet(),
            "control"
        )

    /**
     * Volatile, so a constructor found by one thread is visible to the others; a race on first use
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ProductChangeDeadlineMessage>? = null

    override fun fromJson(reader: JsonReader): ProductChangeDeadlineMessage {
        var data: ProductChangeDeadlineMsgData? = null
        // Needed because a null value alone cannot show whether "data" was sent as null or left
        // out.
        var dataSet = false
        var type: CustomMessageType? = null
        var typeSet = false
        var fallback: CustomMessage.Fallback? = null
        var fallbackSet = false
        var control: CustomMessage.Control? = null
        var controlSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // Unrecognised names come back as -1; a repeated key simply overwrites the earlier
            // value.
            when (reader.selectName(options)) {
                0 -> {
                    data = nullableProductChangeDeadlineMsgDataAdapter.fromJson(reader)
                    dataSet = true
                }

                1 -> {
                    type = nullableCustomMessageTypeAdapter.fromJson(reader)
                    typeSet = true
                }

                2 -> {
                    fallback = nullableFallbackAdapter.fromJson(reader)
                    fallbackSet = true
                }

                3 -> {
                    control = nullableControlAdapter.fromJson(reader)
                    controlSet = true
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, input holding only "type" goes to the else branch, while {"data": null}
        // calls the one-argument constructor with null.
        val localResult = if (dataSet) {
            ProductChangeDeadlineMessage(data)
        } else {
            // "data" is absent: use the synthetic constructor so the default value applies
            val localConstructor: Constructor<ProductChangeDeadlineMessage> = this.constructorRef
                ?: ProductChangeDeadlineMessage::class.java
                    .getDeclaredConstructor(
                        ProductChangeDeadlineMsgData::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                    .also { this.constructorRef = it }
            // With -1 as the default mask, every defaultable parameter counts as omitted; the
            // trailing null fills the marker slot.
            localConstructor.newInstance(data, -1, null)
        }

        // Values are set only for keys that were read, so a JSON null does overwrite a default but
        // a missing key does not.
        if (typeSet) localResult.type = type
        if (fallbackSet) localResult.fallback = fallback
        if (controlSet) localResult.control = control
        return localResult
    }

    override fun toJson(writer: JsonWriter, value_: ProductChangeDeadlineMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names go out in the order data, type, fallback, control, regardless of which keys were
        // present when the message was read.
        writer.beginObject()
        writer.name("data")
        nullableProductChangeDeadlineMsgDataAdapter.toJson(writer, value_.data)
        writer.name("type")
        nullableCustomMessageTypeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        nullableFallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        nullableControlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProductChangeDeadlineMessage)"
    }
}
