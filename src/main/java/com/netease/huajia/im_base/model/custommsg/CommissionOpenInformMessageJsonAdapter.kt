/*
 * Reads and writes CommissionOpenInformMessage as a JSON object with a data key plus the type,
 * fallback and control keys that belong to CustomMessage. fromJson collects each known key into a
 * local and builds the message from data alone. It then copies type, fallback and control onto the
 * message only when their key appeared. toJson always emits all four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class CommissionOpenInformMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionOpenInformMessage>() {
    /**
     * selectName returns the position of the matched name in this list, so the order here must
     * match the branches of the when below.
     */
    private val options = JsonReader.Options.of(
        "data", "type", "fallback", "control"
    )

    private val dataAdapter = moshi.adapter<CommissionOpenInformMsgData>(CommissionOpenInformMsgData::class.java, emptySet(), "data")
    private val typeAdapter = moshi.adapter<CustomMessageType?>(CustomMessageType::class.java, emptySet(), "type")
    private val fallbackAdapter = moshi.adapter<CustomMessage.Fallback?>(CustomMessage.Fallback::class.java, emptySet(), "fallback")
    private val controlAdapter = moshi.adapter<CustomMessage.Control?>(CustomMessage.Control::class.java, emptySet(), "control")
    override fun fromJson(reader: JsonReader): CommissionOpenInformMessage {
        var data: CommissionOpenInformMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These flags tell an absent key from an explicit null. With {"data":{...},"type":null},
        // type_set is true and the message's type becomes null, while omitting "type" keeps the
        // value the constructor chose.
        var type_set = false
        var fallback_set = false
        var control_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // data is required, so a JSON null here fails at once instead of waiting for the
                // missing-property check after the loop.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                1 -> {type = typeAdapter.fromJson(reader) 
                      type_set = true}
                2 -> {fallback = fallbackAdapter.fromJson(reader) 
                      fallback_set = true}
                3 -> {control = controlAdapter.fromJson(reader) 
                      control_set = true}
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val message = CommissionOpenInformMessage(
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
        if (type_set) {
            message.type = type
        }
        if (fallback_set) {
            message.fallback = fallback
        }
        if (control_set) {
            message.control = control
        }
        return message
    }

    override fun toJson(writer: JsonWriter, value_: CommissionOpenInformMessage?) {
        // Null is rejected; a caller needing null output must wrap this adapter with nullSafe.
        if(value_  == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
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

    override fun toString() = "GeneratedJsonAdapter(${"CommissionOpenInformMessage"})"
}
