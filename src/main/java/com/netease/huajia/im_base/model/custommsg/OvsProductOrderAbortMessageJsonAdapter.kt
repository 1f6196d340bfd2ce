/*
 * Converts OvsProductOrderAbortMessage to and from a JSON object with the keys data, type,
 * fallback and control. Only data goes into the constructor. Type, fallback and control are
 * assigned to the built message afterwards, each only if its key was present. Because data has a
 * constructor default, fromJson uses a bit mask to track whether it was read. If it was, the plain
 * constructor is called; otherwise a reflective constructor is called that takes the mask and a
 * marker and fills in the default. toJson writes all four keys.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class OvsProductOrderAbortMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OvsProductOrderAbortMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", 
        "control")

    private val productAdapter: JsonAdapter<OrderAbortMsgData.Product> =
        moshi.adapter(OrderAbortMsgData.Product::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    @Volatile
    private var constructorRef: Constructor<OvsProductOrderAbortMessage>? = null

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("OvsProductOrderAbortMessage").append(')') 
    }

    override fun fromJson(reader: JsonReader): OvsProductOrderAbortMessage {
        var dataMsg: OrderAbortMsgData.Product? = null
        // Bit 0 stands for data. All bits start set, meaning every parameter takes its default,
        // and reading data clears bit 0.
        var mask0 = -1
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These flags separate a key that was absent from one whose value was null. Only keys that
        // were present overwrite what the message holds after construction.
        var type_set = 0
        var fallback_set = 0
        var control_set = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dataMsg = productAdapter.fromJson(reader)
                    // 0xfffffffe has every bit set except bit 0, so after this line mask0 equals
                    // that value whenever data was read, even as null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    type = typeAdapter.fromJson(reader)
                    type_set = 1
                }

                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallback_set = 1
                }

                3 -> {
                    control = controlAdapter.fromJson(reader)
                    control_set = 1
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"data": {...}} leaves mask0 at 0xfffffffe and takes this branch. {} leaves it
        // at -1 and takes the reflective path, which applies the default for data.
        val localDataMsg = if (mask0 == 0xfffffffe.toInt()) {
            OvsProductOrderAbortMessage(
                data = dataMsg,
            )
        } else {
            // The reflective constructor is looked up once and cached in the volatile field. Two
            // threads racing here simply look it up twice and get the same result.
            val localConstructor: Constructor<OvsProductOrderAbortMessage> =
                this.constructorRef ?:
                OvsProductOrderAbortMessage::class.java.getDeclaredConstructor(
                    OrderAbortMsgData.Product::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // null fills the marker parameter, and the mask tells the constructor which parameters
            // to default.
            localConstructor.newInstance(
                dataMsg,
                mask0,
                null
            )
        }
        if (type_set == 1) {
            localDataMsg.type = type
        }
        if (fallback_set == 1) {
            localDataMsg.fallback = fallback
        }
        if (control_set == 1) {
            localDataMsg.control = control
        }
        return localDataMsg
    }

    override fun toJson(writer: JsonWriter, value_: OvsProductOrderAbortMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        productAdapter.toJson(writer, value_.data)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        fallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        controlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }
}
