/*
 * Converts a CollectionFolderMessage to and from a JSON object with the keys data, type, fallback
 * and control. Each value is handled by an adapter taken once from the Moshi instance at
 * construction. fromJson reads the object in one pass and builds the message from data alone. It
 * then assigns type, fallback and control only for keys that actually appeared, so absent keys
 * keep whatever the constructor set. toJson writes the same four keys in a fixed order.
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
public class CollectionFolderMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectionFolderMessage>() {
    /**
     * selectName returns a name's position in this list, so the order here must match the when
     * branches in fromJson: data is 0 and control is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")

    private val dataAdapter: JsonAdapter<CollectionFolderMsgData> =
        moshi.adapter(CollectionFolderMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    public override fun fromJson(reader: JsonReader): CollectionFolderMessage {
        var data_: CollectionFolderMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These flags tell an absent key apart from an explicit JSON null: {"type":null} sets
        // type_set and assigns null, while a missing "type" leaves the constructor's value
        // untouched.
        var type_set: Boolean = false
        var fallback_set: Boolean = false
        var control_set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for data fails at once through unexpectedNull; if the key
                // repeats, the later value overwrites the earlier one.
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
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // data is required, but its absence is only detected here: missingProperty throws after
        // the whole object has been read.
        val result = CollectionFolderMessage(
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

    public override fun toJson(writer: JsonWriter, value_: CollectionFolderMessage?) {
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
     * The capacity 45 is the exact length: 21 characters of prefix, 23 for CollectionFolderMessage
     * and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CollectionFolderMessage").append(')')
    }
}
