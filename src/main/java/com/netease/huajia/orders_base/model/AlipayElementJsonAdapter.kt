/*
 * Reads and writes AlipayElement as a JSON object with a single required string key, order_info.
 * fromJson matches each key against the options table, stores the value, and builds the element
 * only after the closing brace. toJson writes the same key back. Both directions use the String
 * adapter that Moshi supplies when the adapter is built.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlipayElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlipayElement>() {
    /**
     * The position of each name in this table is the index selectName returns, so index 0 is the
     * orderInfo branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("order_info")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "orderInfo")

    override fun fromJson(reader: JsonReader): AlipayElement {
        var orderInfo: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null fails here at once. A repeated key simply overwrites
                    // the earlier value.
                    orderInfo = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "orderInfo", "order_info", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // orderInfo is still null here only when the key never appeared, so that case reports a
        // missing property rather than a null.
        return AlipayElement(
            orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "order_info", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AlipayElement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_info")
        this.stringAdapter.toJson(writer, value_.orderInfo)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AlipayElement)"
    }
}
