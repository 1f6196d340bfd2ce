/*
 * A Moshi adapter for GiftMessage: the data key is required, while type, fallback and control are
 * optional superclass properties. fromJson builds the message from data alone and then overwrites
 * only those superclass properties whose keys appeared. An absent key therefore keeps the
 * constructor's value (type GIFT, null fallback and control), while an explicit JSON null replaces
 * it. toJson writes all four keys in a fixed order and throws on a null message.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class GiftMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GiftMessage>() {
    /**
     * The position of each key sets the index that selectName returns, and the when branches in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "data",
        "type",
        "fallback",
        "control",
    )

    private val dataAdapter: JsonAdapter<GiftMsgData> = moshi.adapter(GiftMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")


    override fun fromJson(reader: JsonReader): GiftMessage? {
        var data: GiftMsgData? = null

        // Each HasValue flag tells an absent key apart from one present with JSON null, since both
        // leave the value variable null.
        var typeHasValue: Boolean = false
        var typeValue: CustomMessageType? = null

        var fallbackHasValue: Boolean = false
        var fallbackValue: CustomMessage.Fallback? = null

        var controlHasValue: Boolean = false
        var controlValue: CustomMessage.Control? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // data must be non-null; the error reports the property name as data_ and the JSON
                // key as data.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                1 -> {
                    typeValue = typeAdapter.fromJson(reader)
                    typeHasValue = true
                }

                2 -> {
                    fallbackValue = fallbackAdapter.fromJson(reader)
                    fallbackHasValue = true
                }

                3 -> {
                    controlValue = controlAdapter.fromJson(reader)
                    controlHasValue = true
                }

                // 未知字段：跳过字段名和值
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"data":{...},"type":null} produces a message whose type is reset to null,
        // whereas leaving type out keeps CustomMessageType.GIFT from the constructor.
        return GiftMessage(
            data = (data ?: throw Util.missingProperty("data_", "data", reader)),
        ).also {
            if (typeHasValue) it.type = typeValue
            if (fallbackHasValue) it.fallback = fallbackValue
            if (controlHasValue) it.control = controlValue
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GiftMessage?,
    ) {
        // Nulls are rejected here rather than written; use nullSafe when a nullable GiftMessage
        // must be serialized.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written every time, including the superclass ones, so type, fallback
        // and control come back through fromJson's HasValue path.
        writer.run {
            beginObject()
            name("data")
            dataAdapter.toJson(writer, value_.data)
            name("type")
            typeAdapter.toJson(writer, value_.type)
            name("fallback")
            fallbackAdapter.toJson(writer, value_.fallback)
            name("control")
            controlAdapter.toJson(writer, value_.control)
            endObject()
        }
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("GiftMessage").append(')')
    }
}
