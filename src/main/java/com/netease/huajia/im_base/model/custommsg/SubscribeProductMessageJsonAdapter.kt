/*
 * Serializes SubscribeProductMessage as a JSON object with the keys data, type, fallback and
 * control. fromJson passes only data to the constructor. It then copies type, fallback and control
 * onto the new instance, but only for keys that were actually read. toJson emits the four keys in
 * the same order that options lists them.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class SubscribeProductMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscribeProductMessage>() {
    /**
     * Each name's position is the number of its fromJson branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
            "control")

    private val dataAdapter: JsonAdapter<SubscribeMsgData> =
            moshi.adapter(SubscribeMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
            moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
            moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control> =
            moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    override fun fromJson(reader: JsonReader): SubscribeProductMessage {
        var data_: SubscribeMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // Presence flags: a key that appears with a value its adapter turns into null still
        // overwrites the property with null, while a missing key leaves the property as
        // constructed.
        var type_set: Boolean = false
        var fallback_set: Boolean = false
        var control_set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null data fails immediately with unexpectedNull; a missing data fails
                    // later with missingProperty, naming the Kotlin property data_ and the JSON
                    // key data.
                    data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                            "data", reader)
                }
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
        // Construction must wait until endObject, because the required data check and the
        // inherited property assignments both depend on the full object having been read.
        val result: SubscribeProductMessage = SubscribeProductMessage(
                data = data_ ?: throw Util.missingProperty("data_", "data", reader)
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

    /**
     * Throws on a null message instead of writing JSON null. Every key is passed to the writer,
     * even when fallback or control is null.
     */
    override fun toJson(writer: JsonWriter, value_: SubscribeProductMessage?) {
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
     * The capacity 45 equals 21 prefix characters, 23 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SubscribeProductMessage").append(')') }
}
