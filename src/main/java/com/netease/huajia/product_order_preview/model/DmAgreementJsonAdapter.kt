/*
 * Converts DmAgreement to and from JSON with Moshi and treats both fields as required. Reading
 * loops over the object's names, parses "url" and "show_name" with one shared string adapter, and
 * skips unknown names. The instance is built only after the object ends. Writing emits both names
 * in a fixed order.
 */
package com.netease.huajia.product_order_preview.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DmAgreementJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DmAgreement>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "show_name")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter").append('(').append("DmAgreement").append(')')
    }

    override fun fromJson(reader: JsonReader): DmAgreement {
        var url: String? = null
        var showName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either field throws unexpectedNull at once, during the
                // loop.
                0 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)

                1 -> showName =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showName", "show_name", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
            // A field that never appeared is still null here and throws missingProperty. For
            // example, {"url":"a"} fails on show_name.
            return DmAgreement(
            url = url ?: throw Util.missingProperty("url", "url", reader),
            showName = showName ?: throw Util.missingProperty("showName", "show_name", reader)
        )
    }

    /**
     * A null value throws rather than being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: DmAgreement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("show_name")
        stringAdapter.toJson(writer, value_.showName)
        writer.endObject()
    }
}
