/*
 * Reads and writes MemeMessage as a JSON object with "data" and the inherited "type" key. data is
 * required and must be non-null. type is set on the built object only when the key was present;
 * otherwise it keeps whatever the constructor gave it. toJson writes both keys.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MemeMessageJsonAdapter(moshi: Moshi) : JsonAdapter<MemeMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<MemeMsgData> = moshi.adapter(MemeMsgData::class.java,
            emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType?> =
            moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    public override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("MemeMessage").append(')') }

    public override fun fromJson(reader: JsonReader): MemeMessage {
        var data_: MemeMsgData? = null
        var type: CustomMessageType? = null
        // Tracks whether the "type" key appeared, since a null type alone cannot tell an absent
        // key from an explicit JSON null.
        var type_Set: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for data throws unexpectedNull at once; a missing data key throws
                // missingProperty after the loop.
                0 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
                    reader)
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    type_Set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MemeMessage(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
        ).apply {
            // An explicit "type": null sets this.type to null, replacing the value the constructor
            // gave.
            if (type_Set) {
                this.type = type
            }
        }
    }

    public override fun toJson(writer: JsonWriter, value_: MemeMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
