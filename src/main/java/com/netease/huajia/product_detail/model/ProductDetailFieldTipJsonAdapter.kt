/*
 * Converts between ProductDetailFieldTip and a JSON object whose "name", "title" and "content"
 * keys hold its fieldName, title and content, and one shared string adapter reads and writes all
 * three. Reading fills three locals, skips unknown keys and builds the object only after the
 * closing brace, so all three keys must be present and non-null. Writing emits the three keys in a
 * fixed order.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductDetailFieldTipJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDetailFieldTip>() {
    /**
     * selectName returns 0, 1 or 2 by a key's position in this list, or -1 for any other key. The
     * when branches below depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "title", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "fieldName")

    override fun fromJson(reader: JsonReader): ProductDetailFieldTip {
        var fieldName: String? = null
        var title: String? = null
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fieldName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("fieldName", "name", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                2 -> content = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Presence is checked only after endObject, so {"name":"a","title":"b"} is read to its end
        // before it fails on content. A repeated key keeps its last value.
        reader.endObject()
        return ProductDetailFieldTip(
                fieldName = fieldName ?: throw Util.missingProperty("fieldName", "name", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductDetailFieldTip?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.fieldName)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    /**
     * 43 is the exact length of the built string: 21 characters of prefix, 21 of type name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ProductDetailFieldTip").append(')')
    }
}
