/*
 * Converts ProductOrderPauseCountdownMessage to and from JSON with a required "data" object plus
 * the "type" value that comes from CustomMessage. fromJson builds the message from "data" alone
 * and applies "type" afterwards, while toJson always writes both keys.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ProductOrderPauseCountdownMessageJsonAdapter(moshi: Moshi):
    JsonAdapter<ProductOrderPauseCountdownMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<ProductOrderPauseCountdownMsgData>
            = moshi.adapter<ProductOrderPauseCountdownMsgData>(ProductOrderPauseCountdownMsgData::class.java,
                setOf(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter<CustomMessageType>(CustomMessageType::class.java, emptySet(), "type")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProductOrderPauseCountdownMessage {
        var data: ProductOrderPauseCountdownMsgData? = null
        var type: CustomMessageType? = null
        // typeSet tells an absent "type" key apart from a present one, so only a present key
        // replaces the type set by the constructor. For example, {"data":{...}} keeps
        // PRODUCT_ORDER_PAUSE_COUNTDOWN, while any "type" key overwrites it with whatever
        // typeAdapter decodes.
        var typeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null "data" fails here at once, and an absent one fails after endObject. Both
                // errors name the property "data_".
                0 -> data = dataAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("data_", "data", reader)

                1 -> {
                    // Unlike "data", this value gets no null check and is kept exactly as decoded.
                    type = typeAdapter.fromJson(reader)
                    typeSet = true
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductOrderPauseCountdownMessage(
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        ).apply {
            if (typeSet) {
                this.type = type
            }
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ProductOrderPauseCountdownMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * 55 is the exact length of the finished string, so the builder never grows.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("ProductOrderPauseCountdownMessage").append(')'); }
}
