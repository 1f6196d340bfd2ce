/*
 * Reads and writes CommissionMessage, combining its own data field with the type, fallback and
 * control properties it inherits from CustomMessage. fromJson first builds the instance from data
 * alone. It uses either the plain constructor or a defaults constructor looked up by reflection.
 * Only afterwards does it assign the inherited properties that actually appeared in the input.
 * toJson writes all four keys in one fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class CommissionMessageJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")

    private val dataAdapter: JsonAdapter<CommissionMsgData?> = moshi.adapter(CommissionMsgData::class.java,
        emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType?> = moshi.adapter(CustomMessageType::class.java,
        emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> = moshi.adapter(CustomMessage.Fallback::class.java,
        emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> = moshi.adapter(CustomMessage.Control::class.java,
        emptySet(), "control")

    @Volatile
    private var constructorRef: Constructor<CommissionMessage>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CommissionMessage").append(')')
    }
    override fun fromJson(reader: JsonReader): CommissionMessage {
        // All bits set means every parameter with a default uses that default; bit 0 belongs to
        // data and is cleared once the key is read.
        var mask0 = -1
        var data: CommissionMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // These flags tell an absent key apart from one given as JSON null, so an absent type
        // keeps the constructor's COMMISSION_MSG while "type": null overwrites it with null.
        var type_Set = false
        var fallback_Set = false
        var control_Set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    data = this.dataAdapter.fromJson(reader)
                    // Clears the default bit of the data parameter
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = this.typeAdapter.fromJson(reader)
                    type_Set = true
                }
                2 -> {
                    fallback = this.fallbackAdapter.fromJson(reader)
                    fallback_Set = true
                }
                3 -> {
                    control = this.controlAdapter.fromJson(reader)
                    control_Set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: CommissionMessage
        // Worked case: with data present, -1 and 0xfffffffe leaves exactly 0xfffffffe, so the
        // plain constructor runs; with data absent, mask0 stays -1 and the defaults path is taken.
        if (mask0 == 0xfffffffe.toInt()) {
            result = CommissionMessage(
                    data = data
                )
        } else {
            // Uses the synthetic defaults constructor when data was absent
            val localConstructor: Constructor<CommissionMessage> = this.constructorRef
                ?: CommissionMessage::class.java.getDeclaredConstructor(CommissionMsgData::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Passes the mask so the constructor applies the default for data, and passes null for
            // the marker parameter.
            result = localConstructor.newInstance(data, mask0, null)
        }
        // The inherited properties are set after construction because the constructor takes only
        // data.
        if (type_Set) {
            result.type = type
        }
        if (fallback_Set) {
            result.fallback = fallback
        }
        if (control_Set) {
            result.control = control
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CommissionMessage?) {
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
}
