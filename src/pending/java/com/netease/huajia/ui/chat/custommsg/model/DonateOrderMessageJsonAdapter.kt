/*
 * Reads and writes DonateOrderMessage as a JSON object with "data", "type", "fallback" and
 * "control". Reading needs "data" to build the message. When the other three keys are present,
 * they replace the DONATE_ORDER type and the null fallback and control that the class passes to
 * its superclass. Writing emits all four keys in a fixed order, each through the adapter the Moshi
 * instance returned when this adapter was built.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import im.customattachment.CustomMessageType

class DonateOrderMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DonateOrderMessage>() {
    /**
     * The index order here is what selectName returns, 0 for "data" through 3 for "control", and
     * the when branches in fromJson match it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    private val dataAdapter: JsonAdapter<DonateOrderMsgData> = moshi.adapter(DonateOrderMsgData::class.java,
            emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(CustomMessageType::class.java,
            emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    /**
     * Capacity 40 is the exact result length: 21 prefix characters, 18 for "DonateOrderMessage"
     * and one closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("DonateOrderMessage")
            append(')') }

    override fun fromJson(reader: JsonReader): DonateOrderMessage {
        var _reader: JsonReader = reader

        _reader .beginObject()
        var data_: DonateOrderMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // A flag is set whenever its key is read, even with a null value. So
        // {"data":{...},"control":null} sets control to null and leaves the type at DONATE_ORDER.
        var _set__type: Boolean = false
        var _set_fallback: Boolean = false
        var _set_control: Boolean = false
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                0 -> {
                    data_ = dataAdapter.fromJson(_reader)
                    if (data_ == null) {
                        // A null "data" fails immediately; an absent "data" fails only after
                        // endObject, through the missing-property check below.
                        throw Util.unexpectedNull("data_", "data", _reader)
                    }
                }
                1 -> {
                    type = typeAdapter.fromJson(_reader)
                    _set__type = true
                }
                2 -> {
                    fallback = fallbackAdapter.fromJson(_reader)
                    _set_fallback = true
                }
                3 -> {
                    control = controlAdapter.fromJson(_reader)
                    _set_control = true
                }
            }
        }
        _reader.endObject()
        return DonateOrderMessage(data_ ?: throw Util.missingProperty("data_", "data",
                _reader)).apply {
            if (_set__type) { this.type = type }
            if (_set_fallback) { this.fallback = fallback }
            if (_set_control) { this.control = control }
        }
    }

    /**
     * Null input throws a NullPointerException rather than writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: DonateOrderMessage?) {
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
}
