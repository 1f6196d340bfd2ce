/*
 * Converts AnnotationImageMessage to and from a JSON object with the keys data and type. fromJson
 * reads the keys in any order and uses a bitmask to record whether data was supplied. It then
 * builds the object through either the plain constructor or the Kotlin defaults constructor. The
 * inherited type is assigned afterwards, and only if its key appeared. toJson writes data and then
 * type.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import im.customattachment.CustomMessageType

class AnnotationImageMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AnnotationImageMessage>() {
    /**
     * The when branches in fromJson match these indexes: 0 is data and 1 is type.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val nullableAnnotationImageMsgDataAdapter:
            JsonAdapter<AnnotationImageMsgData?> =
        moshi.adapter(AnnotationImageMsgData::class.java, emptySet(), "data")

    private val customMessageTypeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    /**
     * Caches the lookup of the defaults constructor. Volatile makes the cached value visible to
     * other threads, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AnnotationImageMessage>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("AnnotationImageMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): AnnotationImageMessage {
        var data: AnnotationImageMsgData? = null
        var type: CustomMessageType? = null
        var typeSet = false
        // Bit 0 stands for data. A set bit tells the defaults constructor to use the default
        // value, and the bit is cleared even when the JSON value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    data = nullableAnnotationImageMsgDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    type = customMessageTypeAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()
        // -2 means only bit 0 was cleared, so data came from the JSON and no defaults are needed.
        val instance = if (mask0 == -2) {
            AnnotationImageMessage(
                data = data
            )
        } else {
            val localConstructor: Constructor<AnnotationImageMessage> =
                constructorRef
                    ?: AnnotationImageMessage::class.java.getDeclaredConstructor(
                        AnnotationImageMsgData::class.java,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            localConstructor.newInstance(
                data,
                mask0,
                null
            )
        }
        // If the key is absent, the type set by the superclass call stays. An explicit JSON null
        // for type replaces it.
        if (typeSet) {
            instance.type = type
        }
        return instance
    }

    override fun toJson(writer: JsonWriter, value_: AnnotationImageMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableAnnotationImageMsgDataAdapter.toJson(writer, value_.data)
        writer.name("type")
        customMessageTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
