/*
 * Moshi adapter for MemeMessage. It reads the required "data" object plus "type", "fallback" and
 * "control", which are inherited properties set after construction rather than passed to the
 * constructor. Nested values go to adapters taken from Moshi for MemeMsgData, CustomMessageType
 * and the Fallback and Control types. toJson always writes all four keys.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class MemeMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MemeMessage>() {
    /**
     * Index order here is the order the when branches in fromJson expect: 0 data, 1 type, 2
     * fallback, 3 control.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    private val dataAdapter: JsonAdapter<MemeMsgData> =
        moshi.adapter(MemeMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("MemeMessage").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): MemeMessage {
        var data: MemeMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These flags tell an absent key apart from an explicit null. Only keys that actually
        // appeared overwrite the values the CustomMessage constructor gave.
        var _set__type: Boolean? = false
        var _set__fallback: Boolean? = false
        var _set__control: Boolean? = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = dataAdapter.fromJson(reader)
                    // An explicit JSON null for "data" fails at once. A missing "data" key fails
                    // only after the whole object is read.
                    if (data == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    _set__type = true
                }
                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    _set__fallback = true
                }
                3 -> {
                    control = controlAdapter.fromJson(reader)
                    _set__control = true
                }
            }
        }
        reader.endObject()
        return MemeMessage(
            data = data ?: throw Util.missingProperty("data_", "data", reader),
        ).apply {
            if (_set__type == true) {
                this.type = type
            }
            if (_set__fallback == true) {
                this.fallback = fallback
            }
            if (_set__control == true) {
                this.control = control
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: MemeMessage?) {
        // Null is refused at the top level, so callers wrap the adapter with nullSafe() for
        // nullable values.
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
