/*
 * Converts ProductZoneTagPayload to and from a JSON object whose only known key is labels, and
 * hands the list itself to a Moshi adapter for List<ProductZoneTag>. Other keys are skipped on
 * read, and the labels key is always written.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.products.model.ProductZoneTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductZoneTagPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductZoneTagPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("labels")

    /**
     * The parameterized type lets Moshi resolve an element adapter for ProductZoneTag instead of
     * treating the value as a raw List.
     */
    private val labelsAdapter: JsonAdapter<List<ProductZoneTag>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProductZoneTag::class.java),
            emptySet(),
            "labels",
        )

    override fun fromJson(reader: JsonReader): ProductZoneTagPayload {
        var labels: List<ProductZoneTag>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // labels is required: an explicit JSON null throws unexpectedNull here, and an
                // absent key throws missingProperty when the result is built, while an empty array
                // is accepted.
                0 -> labels = labelsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("labels", "labels", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductZoneTagPayload(
            labels = labels ?: throw Util.missingProperty("labels", "labels", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ProductZoneTagPayload?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("labels")
        labelsAdapter.toJson(writer, value.labels)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProductZoneTagPayload)"
    }
}
