/*
 * Converts a DonateOrderTipMessage to and from a JSON object with the keys data, type, fallback
 * and control. Each value goes through its own adapter, taken from the Moshi instance once when
 * the adapter is constructed. fromJson collects the four values into locals and builds the message
 * from the required data value. It then overwrites type, fallback and control only for keys that
 * appeared. toJson writes the same four keys in fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class DonateOrderTipMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DonateOrderTipMessage>() {
    /**
     * Key order here fixes the indexes that selectName returns in fromJson: data is 0, type 1,
     * fallback 2 and control 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
            "control")

    private val dataAdapter: JsonAdapter<DonateOrderTipMsgData> =
            moshi.adapter(DonateOrderTipMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
            moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
            moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control> =
            moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    override fun fromJson(reader: JsonReader): DonateOrderTipMessage {
        var data_: DonateOrderTipMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These flags record whether a key was present at all, so a present key overwrites the
        // message's value even when it reads as null, while an absent key leaves the constructor's
        // value untouched.
        var type_Set = false
        var fallback_Set = false
        var control_Set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Names not in options give -1 and are skipped along with their values; a repeated key
            // is read again and the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    // data_
                    data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                            "data", reader)
                }
                1 -> {
                    // type
                    type = typeAdapter.fromJson(reader)
                    type_Set = true
                }
                2 -> {
                    // fallback
                    fallback = fallbackAdapter.fromJson(reader)
                    fallback_Set = true
                }
                3 -> {
                    // control
                    control = controlAdapter.fromJson(reader)
                    control_Set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Data is the only constructor argument: a JSON null for it throws while reading, and an
        // absent data key throws missingProperty here, after the object is closed.
        return DonateOrderTipMessage(
                data_ ?: throw Util.missingProperty("data_", "data", reader)
        ).apply {
            if (type_Set) {
                this.type = type
            }
            if (fallback_Set) {
                this.fallback = fallback
            }
            if (control_Set) {
                this.control = control
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: DonateOrderTipMessage?) {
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

    /**
     * The capacity 43 fits the whole string: 21 characters for the prefix, 21 for the class name
     * and one for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("DonateOrderTipMessage").append(')')
    }
}
