/*
 * Reads and writes an UnknownMessage as a JSON object whose raw payload string sits under its own
 * fixed key, next to type, fallback and control. fromJson reads these keys in one pass and drops
 * any others. It creates the message from the raw string and then assigns type, fallback and
 * control only for keys that were present. Unlike the subscribe adapters, it never throws when the
 * payload key is absent.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

class UnknownMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UnknownMessage>() {

    /**
     * selectName indexes: 0 is the raw-JSON key, then 1 type, 2 fallback and 3 control, as the
     * when branches below expect.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "client_field_raw_json_Ll8Qo4FGHtQozZeJ", "type", "fallback", "control"
    )

    /**
     * The payload value must be a JSON string; other JSON types are not converted here.
     */
    private val rawJsonAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "rawJson"
    )

    /**
     * 解析消息类别
     */
    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(
        CustomMessageType::class.java,
        emptySet(), "type"
    )

    /**
     * 解析fallback
     */
    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> = moshi.adapter(
        CustomMessage.Fallback::class.java,
        emptySet(), "fallback"
    )

    private val controlAdapter: JsonAdapter<CustomMessage.Control> = moshi.adapter(
        CustomMessage.Control::class.java,
        emptySet(), "control"
    )

    override fun fromJson(reader: JsonReader): UnknownMessage {
        var rawJson: String? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null

        var dataSet = 0
        var fallbackSet = 0
        var controlSet = 0

        var type: CustomMessageType? = null

        reader.beginObject()
        while (reader.hasNext()) {//循环处理每一个字段
            val index = reader.selectName(options)
            when (index) {
                0 -> {
                    // No null check: a missing key or a JSON null leaves rawJson null, and
                    // construction still succeeds.
                    rawJson = this.rawJsonAdapter.fromJson(reader)
                }

                1 -> {
                    type = typeAdapter.fromJson(reader)
                    // dataSet marks that the type key was read, not the payload key.
                    dataSet = dataSet or 2
                }

                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallbackSet = 1 shl 2
                }

                3 -> {
                    control = controlAdapter.fromJson(reader)
                    controlSet = 1 shl 3
                }

                -1 -> {
                    // Any key outside the four is consumed entirely and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        //结束读取，回到顶级
        reader.endObject()

        // rawJson is the only constructor argument; the other fields come from the superclass and
        // are replaced below when present.
        val value = UnknownMessage(
            rawJson = rawJson
        )

        // A nonzero flag means the key existed, so a JSON null there overwrites the value set at
        // construction.
        if (dataSet != 0) {//如果为真，意味着Json里有该标签
            value.type = type
        }

        if (fallbackSet != 0) {
            value.fallback = fallback
        }

        if (controlSet != 0) {
            value.control = control
        }

        return value
    }

    /**
     * Throws on a null message; wrap with nullSafe() for nullable use. The four keys are written
     * in the same order that fromJson's options list.
     */
    override fun toJson(writer: JsonWriter, value_: UnknownMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_field_raw_json_Ll8Qo4FGHtQozZeJ")
        this.rawJsonAdapter.toJson(writer, value_.rawJson)

        writer.name("type")
        this.typeAdapter.toJson(writer, value_.type)

        writer.name("fallback")
        this.fallbackAdapter.toJson(writer, value_.fallback)

        writer.name("control")
        this.controlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UnknownMessage)"
    }
}
