/*
 * Reads and writes ProductFilterLabels as a JSON object whose only known key is "labels". The list
 * adapter is obtained from Moshi once, at construction, and reused for every read and write.
 * fromJson scans the keys in any order, decodes the matching one into a nullable local and skips
 * all other keys. It builds the object only after the closing brace has been consumed.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.products.model.ProductZoneTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductFilterLabelsJsonAdapter(moshi: Moshi) : JsonAdapter<ProductFilterLabels>() {
    /**
     * selectName returns an entry's position in this list, so "labels" maps to 0 and any other
     * name maps to -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("labels")

    private val listAdapter: JsonAdapter<List<ProductZoneTag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProductZoneTag::class.java), emptySet(), "labels")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ProductFilterLabels").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductFilterLabels {
        reader.beginObject()
        var labels: List<ProductZoneTag>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "labels" fails here at once, while an absent key is caught later
                // by missingProperty.
                0 -> labels = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "labels", "labels", reader
                )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "labels" appears twice, the later value overwrites the earlier one before this check.
        return ProductFilterLabels(
            labels = labels ?: throw Util.missingProperty("labels", "labels", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductFilterLabels?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("labels")
        listAdapter.toJson(writer, value.labels)
        writer.endObject()
    }
}
