/*
 * Converts an AnnotationImageMessage to and from JSON, covering its own data field and the type,
 * fallback and control properties inherited from CustomMessage. Reading first builds the object
 * from data alone, choosing the plain or the reflective defaults constructor by a bit mask. It
 * then assigns the inherited properties afterwards, since they are not constructor parameters
 * here. Writing always emits all four keys in the order data, type, fallback, control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

internal class AnnotationImageMessageJsonAdapter(moshi: Moshi) : JsonAdapter<AnnotationImageMessage>() {
    /**
     * Caches the defaults constructor after one reflective lookup so later calls reuse it.
     * Volatile publishes the reference to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<AnnotationImageMessage>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
            "control")

    private val dataAdapter: JsonAdapter<AnnotationImageMsgData?> =
            moshi.adapter(AnnotationImageMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType?> =
            moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
            moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
            moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    public override fun fromJson(reader: JsonReader): AnnotationImageMessage {
        var data: AnnotationImageMsgData? = null
        var type: CustomMessageType? = null
        // The Set flags separate an absent key from one present with a null value, since both
        // leave the local null.
        var typeSet = false
        var fallback: CustomMessage.Fallback? = null
        var fallbackSet = false
        var control: CustomMessage.Control? = null
        var controlSet = false

        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike the other adapters here, a null data value is accepted and kept
                    // rather than rejected.
                    data = dataAdapter.fromJson(reader)
                    // data was present, so its default value is not needed
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    typeSet = true
                }
                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallbackSet = true
                }
                3 -> {
                    control = controlAdapter.fromJson(reader)
                    controlSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bit 0 when data is read turns mask0 from -1 into -2, so -2 selects the plain
        // constructor. With no data key the mask stays -1, and the defaults constructor gives data
        // its default of null.
        val result = if (mask0 == -2) {
            AnnotationImageMessage(data = data)
        } else {
            (constructorRef ?: AnnotationImageMessage::class.java.getDeclaredConstructor(
                    AnnotationImageMsgData::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }).newInstance(
                    data,
                    mask0,
                    null
            )
        }
        // Properties of the base class are only assigned when present in the JSON
        if (typeSet) {
            // An explicit "type": null therefore overwrites the value set by the constructor,
            // while an absent key leaves it as constructed.
            result.type = type
        }
        if (fallbackSet) {
            result.fallback = fallback
        }
        if (controlSet) {
            result.control = control
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: AnnotationImageMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        fallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        controlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }

    public override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("AnnotationImageMessage").append(')') }
}
