/*
 * Serialises CommissionInvitationMessage as a JSON object with data, type, fallback and control,
 * each handled by a sub-adapter taken from Moshi at construction. Parsing accepts keys in any
 * order, ignores unknown ones and insists on a non-null data. The message is built from data, then
 * type, fallback and control are set only when their keys were present. Writing always emits the
 * four keys in one fixed sequence.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

@Suppress("unused")
class CommissionInvitationMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommissionInvitationMessage>() {
    /**
     * selectName returns the position in this list, which must match the when branches 0 to 3
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")

    private val dataAdapter: JsonAdapter<CommissionInvitationMsgData> =
        moshi.adapter(CommissionInvitationMsgData::class.java, emptySet(),
            "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
        moshi.adapter(
            CustomMessage.Fallback::class.java, emptySet(),
            "fallback"
        )

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
        moshi.adapter(
            CustomMessage.Control::class.java, emptySet(),
            "control"
        )

    public override fun fromJson(reader: JsonReader): CommissionInvitationMessage {
        var data: CommissionInvitationMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These track whether a key appeared at all, so an explicit null can overwrite a property
        // while an absent key leaves it untouched.
        var isProvidedType: kotlin.Boolean = false
        var isProvidedFallback: kotlin.Boolean = false
        var isProvidedControl: kotlin.Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both name and value keeps the reader aligned for the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                // A literal null for data is an error at this point; a missing data key is
                // reported only after endObject.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
                        reader)

                1 -> {
                    type = typeAdapter.fromJson(reader)
                    isProvidedType = true
                }

                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    isProvidedFallback = true
                }

                3 -> {
                    control = controlAdapter.fromJson(reader)
                    isProvidedControl = true
                }
            }
        }
        reader.endObject()
        // Construction needs data, so a payload without the data key fails with missingProperty
        // before any optional property is applied.
        val result = CommissionInvitationMessage(
            data = data ?: throw Util.missingProperty("data_", "data",
                reader)
        )
        // These assignments run after construction, so the parsed values replace whatever the
        // instance held for type, fallback and control.
        if (isProvidedType) {
            result.type = type
        }
        if (isProvidedFallback) {
            result.fallback = fallback
        }
        if (isProvidedControl) {
            result.control = control
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: CommissionInvitationMessage?) {
        // Writing a null message is refused; wrapping with nullSafe() turns that case into JSON
        // null.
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
     * 49 only presizes the builder for the adapter's label.
     */
    public override fun toString(): kotlin.String = buildString(49) {
        append("GeneratedJsonAdapter(")
        append("CommissionInvitationMessage")
        append(')')
    }
}
