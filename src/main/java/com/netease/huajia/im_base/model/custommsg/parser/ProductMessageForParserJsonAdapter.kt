/*
 * Reads and writes ProductMessageForParser objects for Moshi. Each property gets its own adapter,
 * taken from the Moshi instance at construction. fromJson makes one pass over the object, matching
 * names against a fixed option list. It builds the message from data and control, then applies
 * type afterwards, because the constructor does not take type. toJson always writes data, control
 * and type in that order.
 */
package com.netease.huajia.im_base.model.custommsg.parser

import com.netease.huajia.im_base.model.custommsg.CustomMessage
import com.netease.huajia.im_base.model.custommsg.ProductMsgData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class ProductMessageForParserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductMessageForParser>() {

    /**
     * Each name's position here is its branch number in fromJson's when: data 0, control 1, type
     * 2. Reordering the names would send values to the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "control", "type")

    private val dataAdapter: JsonAdapter<ProductMsgData> = moshi.adapter(ProductMsgData::class.java, emptySet(), "data")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> = moshi.adapter(
        CustomMessage.Control::class.java, emptySet(),
        "control")

    private val typeAdapter: JsonAdapter<CustomMessageType?> = moshi.adapter(CustomMessageType::class.java, emptySet(),
        "type")

    public override fun fromJson(reader: JsonReader): ProductMessageForParser {
        var data__: ProductMsgData? = null
        var control: CustomMessage.Control? = null
        var type: CustomMessageType? = null
        // Separates an absent type key from an explicit JSON null. Only a key that is present,
        // even with a null value, replaces the type the parent class set.
        var type_set: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for data fails here. A missing data key fails only later, when the
                // object is built.
                0 -> data__ = dataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("data_", "data", reader)

                1 -> control = controlAdapter.fromJson(reader)

                2 -> {
                    type = typeAdapter.fromJson(reader)
                    type_set = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parse succeeds only if data was seen. Control stays null when it is missing.
        return ProductMessageForParser(
            data = data__ ?: throw Util.missingProperty("data_", "data", reader),
            control = control
        ).apply {
                // Without a type key, the type given by the parent constructor stays.
                if (type_set) this.type = type
        }
    }

    /**
     * A null value is refused. Wrap the adapter with nullSafe() to write JSON null instead.
     */
    public override fun toJson(writer: JsonWriter, value_: ProductMessageForParser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("control")
        controlAdapter.toJson(writer, value_.control)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    public override fun toString(): String {
        // The capacity 45 matches the output length: 21 characters of prefix, 23 of class name and
        // 1 closing parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("ProductMessageForParser")
                .append(')')
        }
    }
}
