/*
 * Reads and writes CommissionRecommendMessage as a JSON object with the keys "data", "type",
 * "fallback" and "control", passing each value to an adapter the Moshi instance supplies at
 * construction. fromJson accepts the keys in any order and needs "data" for the constructor. It
 * copies the other three onto the built object only when their keys appeared. toJson always writes
 * all four keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import im.customattachment.CustomMessageType

class CommissionRecommendMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionRecommendMessage>() {
    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this order: "data" is 0 and "control" is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    private val dataAdapter: JsonAdapter<CommissionRecommendData> =
        moshi.adapter(CommissionRecommendData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(
        CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> = moshi.adapter(
        CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> = moshi.adapter(
        CustomMessage.Control::class.java, emptySet(), "control")

    /**
     * Capacity 48 is the exact length of the result: 21 prefix characters, 26 for the class name
     * and one closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("CommissionRecommendMessage")
            append(')') }

    override fun fromJson(reader: JsonReader): CommissionRecommendMessage {
        var _reader: JsonReader = reader

        _reader .beginObject()
        var data_: CommissionRecommendData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These flags tell an absent key apart from one present with a null value, so only keys
        // found in the input overwrite what the constructor already set.
        var _set__type: Boolean = false
        var _set_fallback: Boolean = false
        var _set_control: Boolean = false
        while (_reader.hasNext()) {
            // A repeated key is read again, and the later value replaces the earlier one.
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                0 -> {
                    data_ = dataAdapter.fromJson(_reader)
                    if (data_ == null) {
                        // A present but null "data" fails here at once, while a missing "data"
                        // fails only after the whole object is read, in the constructor call
                        // below.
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
        return CommissionRecommendMessage(data_ ?: throw Util.missingProperty("data_", "data",
                _reader)).apply {
            if (_set__type) { this.type = type }
            if (_set_fallback) { this.fallback = fallback }
            if (_set_control) { this.control = control }
        }
    }

    override fun toJson(writer: JsonWriter, value_: CommissionRecommendMessage?) {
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
