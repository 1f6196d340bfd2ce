/*
 * Reads and writes ProductOrderAbortMessage as a JSON object with a "data" payload and the "type"
 * field it gets from CustomMessage. fromJson fills locals from the keys it knows and skips the
 * rest. It builds the message and replaces its type only when the JSON had a "type" key. toJson
 * always writes both keys.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductOrderAbortMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ProductOrderAbortMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<ProductOrderAbortMsgData> =
        moshi.adapter(ProductOrderAbortMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): ProductOrderAbortMessage {
        var type: CustomMessageType? = null
        // type starts as null whether or not the key appears, so this flag is what tells a missing
        // key apart from one that was read.
        var typeSet = false
        var data: ProductOrderAbortMsgData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // data is optional, and an absent key leaves null, which matches the constructor
                // default.
                0 -> data = dataAdapter.fromJson(reader)
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor sets type to PRODUCT_ORDER_ABORT. For example, {"data":{...}} with no
        // "type" key keeps that value, while a "type" key replaces it with what typeAdapter
        // returned.
        return ProductOrderAbortMessage(data = data).also {
            if (typeSet) it.type = type
        }
    }

    override fun toJson(writer: JsonWriter, value: ProductOrderAbortMessage?) {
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

    override fun toString(): String {
        val adapterName = "GeneratedJsonAdapter(${"ProductOrderAbortMessage"})"
        return adapterName
    }
}
