/*
 * Reads and writes PurchaseChannelOption as a JSON object with the string keys title and value,
 * through Moshi. One String adapter serves both fields. fromJson gathers the fields in locals in
 * any key order and builds the option only after the object ends, while toJson always writes title
 * and then value.
 */
package com.netease.huajia.closet_base_ui.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseChannelOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseChannelOption>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "value"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): PurchaseChannelOption {
        var title: String? = null
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is title and 1 is value, matching the order given to Options.of; any other
            // key yields -1 and is skipped along with its value.
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    value_ = stringAdapter.fromJson(reader)
                    if (value_ == null) {
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required, so an object such as {"title":"x"} gets through the loop but
        // throws here, because value_ is still null.
        return PurchaseChannelOption(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PurchaseChannelOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"PurchaseChannelOption"})"
}
