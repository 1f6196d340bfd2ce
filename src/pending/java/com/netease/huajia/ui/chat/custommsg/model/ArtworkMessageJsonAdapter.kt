/*
 * Reads and writes ArtworkMessage as a JSON object. fromJson passes only "data" to the
 * constructor. "type", "fallback" and "control" are properties set on the built object afterwards,
 * so each is tracked with a flag and assigned only if its key appeared. toJson writes all four
 * keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.netease.huajia.ui.chat.custommsg.model.CustomMessage.Control
import com.netease.huajia.ui.chat.custommsg.model.CustomMessage.Fallback
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtworkMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtworkMessage>() {
    /**
     * The branch indices in fromJson follow this order: data 0, type 1, fallback 2, control 3.
     */
    private val options: Options =
        Options.of("data", "type", "fallback", "control")

    private val dataAdapter: JsonAdapter<ArtworkMsgData> = moshi.adapter(ArtworkMsgData::class.java,
        emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<Fallback> = moshi.adapter(Fallback::class.java,
        emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<Control> = moshi.adapter(Control::class.java,
        emptySet(), "control")

    public override fun fromJson(reader: JsonReader): ArtworkMessage {
        var _reader: JsonReader = reader
        var data_: ArtworkMsgData? = null
        // The isSet flags tell a key present with a JSON null apart from an absent key:
        // present-null assigns null, while absent leaves whatever the constructed object already
        // holds.
        var isSet_type: Boolean = false
        var value_type: CustomMessageType? = null
        var isSet_fallback: Boolean = false
        var value_fallback: Fallback? = null
        var isSet_control: Boolean = false
        var value_control: Control? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // Only "data" is required and non-null; a null value throws unexpectedNull here,
                // and absence throws missingProperty at construction.
                0 -> data_ = dataAdapter.fromJson(_reader) ?: throw
                        Util.unexpectedNull("data_", "data", _reader)
                1 -> {
                    // These three fields may legally be null, so the per-field adapter's result is
                    // stored as is, with no null check.
                    value_type = typeAdapter.fromJson(_reader)
                    isSet_type = true
                }
                2 -> {
                    value_fallback = fallbackAdapter.fromJson(_reader)
                    isSet_fallback = true
                }
                3 -> {
                    value_control = controlAdapter.fromJson(_reader)
                    isSet_control = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        val result: ArtworkMessage = ArtworkMessage(
            data = data_ ?: throw Util.missingProperty("data_", "data", _reader)
        )
        // These assignments come after construction because these fields are not constructor
        // parameters. Skipping an assignment when its key was absent keeps the value from the
        // superclass call; for example, JSON holding only "data" leaves type as ARTWORK.
        if (isSet_type) {
            result.type = value_type
        }
        if (isSet_fallback) {
            result.fallback = value_fallback
        }
        if (isSet_control) {
            result.control = value_control
        }
        return result
    }

    /**
     * Null fields are passed to their adapters like any other value, so key order stays data,
     * type, fallback, control.
     */
    public override fun toJson(writer: JsonWriter, value_: ArtworkMessage?) {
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

    public override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(").append("ArtworkMessage")
            append(')')
        }
}
