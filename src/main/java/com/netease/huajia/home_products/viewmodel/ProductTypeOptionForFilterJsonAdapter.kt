/*
 * Converts ProductTypeOptionForFilter to and from a JSON object with the keys title and value,
 * using Moshi's String and ProductType adapters for the two fields. fromJson accepts the keys in
 * any order, skips unknown keys and throws on null or missing fields; toJson writes both keys in a
 * fixed order.
 */
package com.netease.huajia.home_products.viewmodel

import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductTypeOptionForFilterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductTypeOptionForFilter>() {

    /**
     * The order of these keys sets the indexes that selectName returns: 0 for title and 1 for
     * value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val productTypeAdapter: JsonAdapter<ProductType> = moshi.adapter(ProductType::class.java,
        emptySet(), "type")

    override fun fromJson(reader: JsonReader): ProductTypeOptionForFilter? {
        reader.beginObject()
        var title: String? = null
        var type: ProductType? = null
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one, so the last one read
            // wins.
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        // An explicit JSON null fails here at once, while an absent key is caught
                        // only after the object has ended.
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
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // object do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "value", reader)
        }
        // Never returns null despite the nullable return type, because every failure path throws
        // instead.
        return ProductTypeOptionForFilter(
            title = title,
            type = type
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductTypeOptionForFilter?) {
        // A null value is rejected; to write null as JSON null, wrap the adapter with nullSafe().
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

    override fun toString(): String {
        // The number only pre-sizes the StringBuilder; the returned text is the same whatever its
        // value.
        return (48).let { sb ->
            StringBuilder(sb).apply {
                append("GeneratedJsonAdapter(").append("ProductTypeOptionForFilter")
                append(')')
            }.toString()
        }
    }
}
