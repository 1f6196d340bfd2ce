/*
 * Converts CommissionMessage to and from JSON made of a data payload and a type tag. fromJson
 * walks the object once, hands data to the CommissionMsgData adapter and type to the
 * CustomMessageType adapter, and skips any other key with its value. A bitmask records whether
 * data arrived, which picks either the plain constructor or a cached reflective constructor that
 * applies data's default. type is assigned after construction. toJson always writes both keys.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommissionMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionMessage>() {
    /**
     * The branches in fromJson rely on this order: selectName returns 0 for "data" and 1 for
     * "type".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<CommissionMsgData?> =
        moshi.adapter(
            CommissionMsgData::class.java,
            emptySet(), "data"
        )

    /**
     * Filled on the first fallback and reused afterwards; volatile makes the cached reference
     * visible to other threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CommissionMessage>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CommissionMessage").append(')')
    }

    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(
        CustomMessageType::class.java,
        emptySet(), "type"
    )

    override fun fromJson(reader: JsonReader): CommissionMessage {
        var data: CommissionMsgData? = null
        var type: CustomMessageType? = null
        // Bit 0 stands for the data parameter; all bits start set, so every defaulted parameter
        // counts as absent until read.
        var mask0 = -1
        var setType = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = dataAdapter.fromJson(reader)
                    // Clears bit 0, leaving -2, to record that data was present even when its
                    // value was JSON null.
                    mask0 = mask0 and -2
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    // Tracked separately because type is not a constructor parameter; an explicit
                    // null still counts as set.
                    setType = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2 means the only defaulted parameter was supplied, so the plain constructor is enough;
        // for example {"type":...} alone leaves the mask at -1 and takes the reflective path.
        val result = if (mask0 == -2) {
            CommissionMessage(data = data)
        } else {
            // Absent properties are filled in by the synthetic defaults constructor.
            @Suppress("DEPRECATION")
            (constructorRef ?: CommissionMessage::class.java.getDeclaredConstructor(
                CommissionMsgData::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }).newInstance(
                data,
                mask0,
                null
            )
        }
        // Without this check, a missing type key would overwrite the type set at construction with
        // null.
        if (setType) {
            result.type = type
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: CommissionMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("type")
        // Writes the object's own type, so the output holds both keys even when data is null.
        typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
