/*
 * Converts a DemandTableMessage to and from a JSON object with the keys "data" and "type", handing
 * each value to an adapter taken from the given Moshi. Reading collects both values first. When
 * "data" was present, the message is built through its plain constructor; when it was absent, it
 * is built through a reflected constructor that takes a bit mask of defaulted parameters. The
 * "type" value is assigned to the message after it is built, and writing emits both keys.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import im.customattachment.CustomMessageType

class DemandTableMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DemandTableMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<DemandTableMsgData> =
        moshi.adapter(
            DemandTableMsgData::class.java,
            emptySet(),
            "data"
        )

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(
            CustomMessageType::class.java,
            emptySet(),
            "type"
        )

    @Volatile
    private var constructorRef: Constructor<DemandTableMessage>? = null

    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("DemandTableMessage").append(')')
        }

    override fun fromJson(reader: JsonReader): DemandTableMessage {
        var dataValue: DemandTableMsgData? = null
        var typeValue: CustomMessageType? = null
        var typeSet = false
        // Bit 0 is cleared once "data" has been read; otherwise the constructor default is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dataValue = dataAdapter.fromJson(reader)
                    // Clears only bit 0, turning -1 into 0xfffffffe. A repeated "data" key
                    // overwrites dataValue and leaves the mask as it is.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    typeValue = typeAdapter.fromJson(reader)
                    typeSet = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result: DemandTableMessage
        // True only when "data" appeared, so dataValue is passed as read, including a JSON null.
        if (mask0 == 0xfffffffe.toInt()) {
            result = DemandTableMessage(data = dataValue)
        } else {
            // Reached when "data" was absent: the mask stays -1, and its set bit 0 makes the
            // constructor use its own default for data. The trailing null fills the marker
            // parameter.
            val localConstructor = this.constructorRef
                ?: DemandTableMessage::class.java.getDeclaredConstructor(
                    DemandTableMsgData::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            result = localConstructor.newInstance(dataValue, mask0, null)
        }

        return result.apply {
            // Set only when the key appeared, so a missing "type" keeps what the constructor set.
            // A present key replaces it with whatever typeAdapter returned.
            if (typeSet) {
                this.type = typeValue
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: DemandTableMessage?,
    ) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)

        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
