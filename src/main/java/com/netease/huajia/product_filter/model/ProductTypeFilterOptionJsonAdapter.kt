/*
 * Reads and writes ProductTypeFilterOption as a JSON object with the keys "title" and "value".
 * fromJson walks the object's names once and matches each by its position in the options table. It
 * decodes each value with a delegate adapter taken from the Moshi instance, and builds the option
 * only after the object closes. A null or missing field throws an error that names both the Kotlin
 * property and its JSON key. toJson writes the same two keys in a fixed order and rejects a null
 * value.
 */
package com.netease.huajia.product_filter.model

import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductTypeFilterOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductTypeFilterOption>() {
    /**
     * selectName returns 0 for "title", 1 for "value" and -1 for any other name; the branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "title")

    private val productTypeAdapter: JsonAdapter<ProductType> =
            moshi.adapter(ProductType::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): ProductTypeFilterOption {
        var title: String? = null
        var type: ProductType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    type = productTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "value", reader)
                    }
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload don't stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, its last value wins; a key never seen throws here, after the
        // whole object has been consumed.
        return ProductTypeFilterOption(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            type = type ?: throw Util.missingProperty("type", "value", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductTypeFilterOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("value")
        productTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ProductTypeFilterOption").append(')')
    }
}
