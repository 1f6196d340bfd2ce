/*
 * Converts CommissionProcessMessage to and from JSON. The object holds the required data payload
 * alongside the type, fallback and control properties that the message inherits from
 * CustomMessage. The constructor accepts only data, so reading builds the message first and
 * assigns the inherited properties afterwards. Writing emits all four keys in a fixed order, each
 * through its own adapter fetched from the Moshi instance.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class CommissionProcessMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionProcessMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    private val dataAdapter: JsonAdapter<CommissionProcessMsgData> = moshi.adapter(CommissionProcessMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val nullableFallbackAdapter: JsonAdapter<CustomMessage.Fallback?> = moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val nullableControlAdapter: JsonAdapter<CustomMessage.Control?> = moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    override fun fromJson(reader: JsonReader): CommissionProcessMessage {
        reader.beginObject()
        var data_: CommissionProcessMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These flags record whether a key was seen at all, which a null local can't tell apart
        // from a key that holds JSON null.
        var type_set = false
        var fallback_set = false
        var control_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Data is required: a JSON null throws here, and a missing key is caught after the
                // loop.
                0 -> data_ = dataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("data_", "data", reader)
                1 -> { type = typeAdapter.fromJson(reader)
                    type_set = true }
                2 -> { fallback = nullableFallbackAdapter.fromJson(reader)
                    fallback_set = true }
                3 -> { control = nullableControlAdapter.fromJson(reader)
                    control_set = true }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (data_ == null) {
            throw Util.missingProperty("data_", "data", reader)
        }
        // The constructor supplies the defaults COMMISSION_PROCESS, null and null for the
        // inherited properties. For example, {"data":{...},"control":null} keeps type and fallback
        // at those defaults, while control is assigned null explicitly. Any key that is present
        // replaces its default with whatever its adapter returned.
        val result = CommissionProcessMessage(
            data = data_,
        )
        // Only overwrite the inherited properties that were present in the JSON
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

    override fun toJson(writer: JsonWriter, value_: CommissionProcessMessage?) {
        if (value_ == null) {
            throw  NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        // The inherited type is written alongside data, so reading the output back goes through
        // the type_set branch and assigns that value.
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        nullableFallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        nullableControlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }

    /**
     * The capacity 46 matches GeneratedJsonAdapter(CommissionProcessMessage): 21 + 24 + 1
     * characters.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CommissionProcessMessage").append(')')
    }
}
