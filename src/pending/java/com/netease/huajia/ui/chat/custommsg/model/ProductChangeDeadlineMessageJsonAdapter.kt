/*
 * Reads and writes a ProductChangeDeadlineMessage as a JSON object with keys "data" and "type",
 * passing each value to an adapter obtained from Moshi. fromJson collects both values in one pass
 * and builds the message. If "data" was present it calls the constructor directly; otherwise it
 * uses a defaults constructor found by reflection and cached. It assigns type afterwards, and only
 * when its key appeared.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

/**
 * [商品] 申请交付变更的 消息的Json类
 */
class ProductChangeDeadlineMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductChangeDeadlineMessage>() {

    /**
     * Positions here are what selectName returns: 0 for "data", 1 for "type", and -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<ProductChangeDeadlineMsgData> = moshi.adapter(ProductChangeDeadlineMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(CustomMessageType::class.java, emptySet(), "type")


    override fun fromJson(reader: JsonReader): ProductChangeDeadlineMessage? {
        var data: ProductChangeDeadlineMsgData? = null
        var type: CustomMessageType? = null
        var typeIsSetted = false
        reader.beginObject()
        // Each set bit tells the defaults constructor to use that parameter's default; reading
        // "data" clears bit 0, so -1 becomes -2.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    // type is a mutable property, not a constructor parameter, so its presence is
                    // tracked separately and an absent key leaves the instance's own value
                    // untouched.
                    typeIsSetted = true
                }
            }
        }
        reader.endObject()
        val result = if (mask0 == -2) {
            ProductChangeDeadlineMessage(data)
        } else {
            // The reflective lookup is stored in the constructor field, so later calls reuse it.
            val ctor: Constructor<ProductChangeDeadlineMessage> = this.constructor ?: ProductChangeDeadlineMessage::class.java.getDeclaredConstructor(ProductChangeDeadlineMsgData::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            ctor.newInstance(data, mask0, null)
        }
        if (typeIsSetted) {
            result.type = type
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ProductChangeDeadlineMessage?) {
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

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"ProductChangeDeadlineMessage"}" + ")"
    }

    @Volatile
    private var constructor: Constructor<ProductChangeDeadlineMessage>? = null
}
