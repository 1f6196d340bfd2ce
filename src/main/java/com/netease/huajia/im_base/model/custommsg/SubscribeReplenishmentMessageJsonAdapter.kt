/*
 * Reads and writes a SubscribeReplenishmentMessage as a JSON object with the keys data, type,
 * fallback and control. Each value is handed to a Moshi adapter that is built once in the
 * constructor. fromJson gathers the four values in one pass, requires a non-null data and builds
 * the message from it. It then assigns type, fallback and control only for keys that appeared.
 * toJson writes the same four keys back in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class SubscribeReplenishmentMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscribeReplenishmentMessage>() {

    /**
     * These positions are the indexes that selectName returns and that the when branches match: 0
     * data, 1 type, 2 fallback, 3 control. Reordering the list without the branches mixes up the
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "data", "type", "fallback", "control"
    )

    /**
     * 解析订阅消息数据JSON
     * @see SubscribeMsgData
     */
    private val dataAdapter: JsonAdapter<SubscribeMsgData> = moshi.adapter(
        SubscribeMsgData::class.java,
        emptySet(), "data"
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

    override fun fromJson(reader: JsonReader): SubscribeReplenishmentMessage {
        var data: SubscribeMsgData? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null

        // Presence flags: any nonzero value means the key was read, even when its value was JSON
        // null.
        var dataSet = 0
        var fallbackSet = 0
        var controlSet = 0

        var type: CustomMessageType? = null

        reader.beginObject()
        while (reader.hasNext()) {//循环处理每一个字段
            val index = reader.selectName(options)
            when (index) {
                0 -> {
                    // An explicit null for data fails here with unexpectedNull; a missing data key
                    // is caught after the loop instead.
                    data = this.dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                }

                1 -> {
                    type = typeAdapter.fromJson(reader)
                    // dataSet becomes 2 here and marks that the type key was read.
                    dataSet = dataSet or 2
                }

                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    // 1 shl 2 is 4; later code only tests that it is nonzero.
                    fallbackSet = 1 shl 2
                }

                3 -> {
                    control = controlAdapter.fromJson(reader)
                    controlSet = 1 shl 3
                }

                -1 -> {
                    // An unrecognized key is skipped along with its value, so extra fields in the
                    // payload do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        //结束读取，回到顶级
        reader.endObject()

        if (data == null) {
            throw Util.missingProperty("data_", "data", reader)
        }

        val value = SubscribeReplenishmentMessage(data)

        // Without a type key the message keeps the type it held after construction; with "type":
        // null it is set to null.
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
     * Rejects a null message; nullable fields must wrap this adapter with nullSafe(). All four
     * names are written on every call.
     */
    override fun toJson(writer: JsonWriter, value_: SubscribeReplenishmentMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.dataAdapter.toJson(writer, value_.data)
        writer.name("type")
        this.typeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        this.fallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        this.controlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SubscribeReplenishmentMessage)"
    }
}
