/*
 * Converts a CollectionFolderMessage to and from a JSON object with the keys data, type, fallback
 * and control, and hands each value to a sub-adapter that the Moshi instance supplies when the
 * adapter is built. fromJson reads keys in any order and requires a non-null data. It builds the
 * message from data alone, then overwrites type, fallback and control only for keys that appeared.
 * toJson writes all four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

@Suppress("unused")
class CollectionFolderMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<CollectionFolderMessage>() {
    /**
     * Each name's position here is the index that selectName returns, so reordering this list
     * would route values to the wrong when branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")

    private val dataAdapter: JsonAdapter<CollectionFolderMsgData> =
        moshi.adapter(CollectionFolderMsgData::class.java, emptySet(), "data")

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

    public override fun fromJson(reader: JsonReader): CollectionFolderMessage {
        var data: CollectionFolderMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These flags tell an absent key apart from an explicit null: "type": null sets
        // result.type to null, while a missing "type" leaves the value the object already holds.
        var isProvidedType: kotlin.Boolean = false
        var isProvidedFallback: kotlin.Boolean = false
        var isProvidedControl: kotlin.Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are consumed and ignored, so extra fields from the sender
                    // do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit "data": null fails here with unexpectedNull; a missing data key is
                // caught later, after the object is closed.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)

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
        // Only data goes through the constructor, and its absence throws missingProperty naming
        // the JSON key "data".
        val result = CollectionFolderMessage(
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
        // The other three properties are assigned after construction because the constructor takes
        // only data.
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

    public override fun toJson(writer: JsonWriter, value_: CollectionFolderMessage?) {
        // Nullable input is rejected outright; callers that need null support must wrap this
        // adapter with nullSafe().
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
     * The 45 passed to buildString is only an initial capacity hint for the label text.
     */
    public override fun toString(): kotlin.String = buildString(45) {
        append("GeneratedJsonAdapter(")
        append("CollectionFolderMessage")
        append(')')
    }
}
