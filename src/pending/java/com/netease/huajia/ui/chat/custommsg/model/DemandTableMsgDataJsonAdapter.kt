/*
 * Reads and writes DemandTableMsgData as a JSON object with the keys title, msg, store_order and
 * url. fromJson walks the keys once, keeping the last value for each and skipping unknown ones. It
 * then builds the object, and the build fails if store_order was absent. toJson rejects a null
 * value and writes all four keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DemandTableMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DemandTableMsgData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "msg", "store_order", "url")

    /**
     * One adapter serves title, msg and url. These three stay null when their key is absent or
     * holds null.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "title"
        )

    private val orderAdapter: JsonAdapter<OrderInfoForMsg.ProductOrder> =
        moshi.adapter(
            OrderInfoForMsg.ProductOrder::class.java,
            emptySet(),
            "order"
        )

    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("DemandTableMsgData").append(')')
        }

    override fun fromJson(reader: JsonReader): DemandTableMsgData {
        var titleValue: String? = null
        var msgValue: String? = null
        var storeOrderValue: OrderInfoForMsg.ProductOrder? = null
        var urlValue: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    titleValue = stringAdapter.fromJson(reader)
                }
                1 -> {
                    msgValue = stringAdapter.fromJson(reader)
                }
                2 -> {
                    // An explicit JSON null for store_order fails here at once. The error names
                    // the property "order" and the key "store_order".
                    storeOrderValue = orderAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "order",
                        "store_order",
                        reader,
                    )
                }
                3 -> {
                    urlValue = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A store_order key that never appeared fails only here, after the whole object has been
        // consumed.
        return DemandTableMsgData(
            title = titleValue,
            desc = msgValue,
            order = storeOrderValue ?: throw Util.missingProperty("order", "store_order", reader),
            actionUrl = urlValue
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DemandTableMsgData?,
    ) {
        // Null is refused rather than written as JSON null; callers that need null must use
        // nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.name("msg")
        stringAdapter.toJson(writer, value.desc)

        writer.name("store_order")
        orderAdapter.toJson(writer, value.order)

        writer.name("url")
        stringAdapter.toJson(writer, value.actionUrl)
        writer.endObject()
    }
}
