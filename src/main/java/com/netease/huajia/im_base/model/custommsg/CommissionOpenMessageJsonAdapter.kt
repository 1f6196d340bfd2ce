/*
 * Serializes CommissionOpenMessage, with its CommissionOpenMsgData payload under data alongside
 * the type, fallback and control fields from CustomMessage. Parsing fills one local per known key,
 * skips unknown keys and constructs the message from data. Afterwards it overwrites only those
 * base fields whose key was present in the input. Writing always produces the four keys in the
 * order data, type, fallback, control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class CommissionOpenMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionOpenMessage>() {
    /**
     * The index of each name here is the case number used in the when of fromJson.
     */
    private val options = JsonReader.Options.of(
        "data", "type", "fallback", "control"
    )

    private val dataAdapter = moshi.adapter<CommissionOpenMsgData>(CommissionOpenMsgData::class.java, emptySet(), "data")
    private val typeAdapter = moshi.adapter<CustomMessageType?>(CustomMessageType::class.java, emptySet(), "type")
    private val fallbackAdapter = moshi.adapter<CustomMessage.Fallback?>(CustomMessage.Fallback::class.java, emptySet(), "fallback")
    private val controlAdapter = moshi.adapter<CustomMessage.Control?>(CustomMessage.Control::class.java, emptySet(), "control")
    override fun fromJson(reader: JsonReader): CommissionOpenMessage {
        var data: CommissionOpenMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // A key with a null value still sets its presence flag, so {"type":null} replaces the
        // constructor's COMMISSION_OPEN type with null, whereas a missing key leaves that type in
        // place.
        var type_set = false
        var fallback_set = false
        var control_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null data value throws immediately; an absent one is caught after endObject.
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
        // Only data goes through the constructor; the base fields are assigned afterwards because
        // this class's constructor does not take them.
        val message = CommissionOpenMessage(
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

    override fun toJson(writer: JsonWriter, value_: CommissionOpenMessage?) {
        // Non-null values only; use nullSafe for nullable writes.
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

    override fun toString() = "GeneratedJsonAdapter(${"CommissionOpenMessage"})"
}
