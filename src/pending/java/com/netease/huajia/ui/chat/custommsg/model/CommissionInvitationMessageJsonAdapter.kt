/*
 * Converts a CommissionInvitationMessage to and from a JSON object with the keys data, type,
 * fallback and control, using adapters fetched once from Moshi. fromJson reads the object in one
 * pass and requires data. It builds the message from data alone, then assigns type, fallback and
 * control only for keys that were present. toJson always emits all four keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import im.customattachment.CustomMessageType

@Suppress("unused")
public class CommissionInvitationMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionInvitationMessage>() {
    /**
     * The order of this list sets the indices that selectName returns, so it must match the when
     * branches: data is 0, type 1, fallback 2 and control 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")

    private val dataAdapter: JsonAdapter<CommissionInvitationMsgData> =
        moshi.adapter(CommissionInvitationMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    public override fun fromJson(reader: JsonReader): CommissionInvitationMessage {
        var data_: CommissionInvitationMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // Without "type", the message keeps the value its constructor gave it, since the
        // superclass receives COMMISSION_INVITATION; with "type":null, type_set becomes true and
        // that value is overwritten with null.
        var type_set: Boolean = false
        var fallback_set: Boolean = false
        var control_set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null data fails immediately; a repeated key overwrites the earlier
                // value.
                0 -> data_ = dataAdapter.fromJson(reader) ?: throw unexpectedNull("data_", "data", reader)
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
        // An absent data key throws missingProperty only here, after the object has been fully
        // consumed.
        val result = CommissionInvitationMessage(
            data = data_ ?: throw missingProperty("data_", "data", reader)
        )
        if (type_set) {
            result.type = type
        }
        if (fallback_set) {
            result.fallback = fallback
        }
        if (control_set) {
            result.control = control
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: CommissionInvitationMessage?) {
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
     * The capacity 49 is exact: 21 prefix characters, 27 for CommissionInvitationMessage and 1 for
     * the closing parenthesis.
     */
    public override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CommissionInvitationMessage").append(')')
    }
}
