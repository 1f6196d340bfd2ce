/*
 * Reads and writes ProductBlockReason JSON objects with two required keys, title and type.
 * fromJson collects both values through delegate adapters taken from the Moshi instance at
 * construction and skips unknown keys. It builds the object only if both keys were seen with
 * non-null values. toJson emits the same two keys.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductBlockReasonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductBlockReason>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "title",
            "type",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Looked up in the constructor. If the Moshi instance cannot supply an adapter for the sealed
     * type, building this adapter fails, rather than the first parse.
     */
    private val typeAdapter: JsonAdapter<ProductBlockReason.ProductBlockReasonType> =
        moshi.adapter(
            ProductBlockReason.ProductBlockReasonType::class.java,
            emptySet(),
            "type",
        )

    override fun fromJson(reader: JsonReader): ProductBlockReason {
        var title: String? = null
        var type: ProductBlockReason.ProductBlockReasonType? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    title = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails at once through unexpectedNull, while an absent
                    // key surfaces after endObject as missingProperty.
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
            }
        }
        reader.endObject()
        // title is checked before type, so an object missing both reports title.
        return ProductBlockReason(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ProductBlockReason?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * 40 is the exact output length: 21 for the prefix, 18 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(")
            append("ProductBlockReason")
            append(')')
        }
}
