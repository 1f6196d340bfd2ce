/*
 * Reads and writes DonateOrderMessage as a JSON object with the keys data, type, fallback and
 * control, and hands each value to an adapter taken from the Moshi instance. fromJson first
 * collects all four values. It then builds the message from data alone and assigns type, fallback
 * and control onto it only if their keys were seen, so an absent key leaves whatever the
 * constructor set. toJson always writes all four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class DonateOrderMessageJsonAdapter(moshi: Moshi) : JsonAdapter<DonateOrderMessage>() {
    /**
     * Index order here must match the when branches in fromJson: 0 is data, 1 is type, 2 is
     * fallback and 3 is control.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type",
            "fallback", "control")

    private val dataAdapter = moshi.adapter<DonateOrderMsgData>(DonateOrderMsgData::class.java,
            emptySet(), "data")

    private val typeAdapter = moshi.adapter<CustomMessageType>(CustomMessageType::class.java,
            emptySet(), "type")

    private val fallbackAdapter = moshi.adapter<CustomMessage.Fallback>(CustomMessage.Fallback::class.java,
            emptySet(), "fallback")

    private val controlAdapter = moshi.adapter<CustomMessage.Control>(CustomMessage.Control::class.java,
            emptySet(), "control")


    override fun fromJson(reader: JsonReader): DonateOrderMessage {
        var data: DonateOrderMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // Bit flags for the optional properties that appeared in the JSON
        var _set = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped along with their values; a JSON null for data
            // fails at once, while a missing data key fails only after the loop.
            when (reader.selectName(options)) {
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                        "data", reader)
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    _set = _set or 2
                }
                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    _set = _set or 4
                }
                3 -> {
                    control = controlAdapter.fromJson(reader)
                    _set = _set or 8
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DonateOrderMessage(
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        ).apply {
            // For input holding only data and type, _set is 2, so type is assigned while fallback
            // and control stay as the constructor left them.
            if (_set and 2 == 2) {
                this.type = type
            }
            if (_set and 4 == 4) {
                this.fallback = fallback
            }
            if (_set and 8 == 8) {
                this.control = control
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: DonateOrderMessage?) {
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

    /**
     * Capacity 40 is the exact length of the result: 21 characters for the prefix, 18 for the
     * class name and 1 for the closing bracket.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DonateOrderMessage").append(')')
    }

}
