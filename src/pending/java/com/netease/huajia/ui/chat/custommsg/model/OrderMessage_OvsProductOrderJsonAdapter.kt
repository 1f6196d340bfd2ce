/*
 * Reads and writes OrderMessage.OvsProductOrder as a JSON object with data, type, fallback and
 * control keys. fromJson passes only data to the constructor. It then assigns type, fallback and
 * control afterward, each only if its key appeared, so absent keys keep whatever value the class
 * itself set. toJson writes all four keys from the object's current properties, and each value
 * goes through its own adapter obtained from Moshi.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

class OrderMessage_OvsProductOrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderMessage.OvsProductOrder>() {
    /**
     * The order of these keys gives the selectName indexes 0 to 3 that the when branches in
     * fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")

    private val dataAdapter: JsonAdapter<OrderMsgData.ProductOrder> =
        moshi.adapter(OrderMsgData.ProductOrder::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    override fun fromJson(reader: JsonReader): OrderMessage.OvsProductOrder {
        var data: OrderMsgData.ProductOrder? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These flags separate an absent key from an explicit JSON null. A present null is still
        // assigned, while an absent key leaves the property untouched.
        var type_set = false
        var fallback_set = false
        var control_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // There is no null check here, so a JSON null or a missing data key yields a
                    // result whose data is null.
                    data = dataAdapter.fromJson(reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    type_set = true
                }
                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallback_set = true
                }
                3 -> {
                    control = controlAdapter.fromJson(reader)
                    control_set = true
                }
            }
        }
        reader.endObject()
        // Only data goes through the constructor. The other three are settable properties and are
        // assigned below, after construction.
        val result = OrderMessage.OvsProductOrder(
            data = data
        )
        if (type_set) {
            result.type = type
        }
        if (fallback_set) {
            result.fallback = fallback
        }
        if (control_set) {
            result.control = control
        }
        return result
    }

    /**
     * A null value throws instead of writing JSON null. All four keys are written, including any
     * whose value is null.
     */
    override fun toJson(writer: JsonWriter, value_: OrderMessage.OvsProductOrder?) {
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
     * 50 is the exact length of the text: a 21-character prefix, the 28-character type name and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
    append("GeneratedJsonAdapter(").append("OrderMessage.OvsProductOrder").append(')') }
}
