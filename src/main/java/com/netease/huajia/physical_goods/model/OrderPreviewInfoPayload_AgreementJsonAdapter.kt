/*
 * Maps an agreement entry between JSON and OrderPreviewInfoPayload.Agreement: a display name under
 * show_name and a link under url, and both are required.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderPreviewInfoPayload_AgreementJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderPreviewInfoPayload.Agreement>() {
    private val options: JsonReader.Options = JsonReader.Options.of("show_name", "url")

    /**
     * Shared by both keys, since both hold plain non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "name")

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("OrderPreviewInfoPayload.Agreement").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderPreviewInfoPayload.Agreement {
        var name: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The Kotlin property is name but the JSON key is show_name, and both are
                    // passed so that errors report each. A JSON null for either key throws at
                    // once.
                    name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "show_name", reader)
                }
                1 -> {
                    url = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                }
            }
        }
        reader.endObject()
        // If either key never appeared, construction fails with missingProperty. For example,
        // {"show_name":"Terms"} on its own fails on url.
        return OrderPreviewInfoPayload.Agreement(
            name = name ?: throw Util.missingProperty("name", "show_name", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderPreviewInfoPayload.Agreement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("show_name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("url")
        // The url is written with the same string adapter as the name, after it.
        this.stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
