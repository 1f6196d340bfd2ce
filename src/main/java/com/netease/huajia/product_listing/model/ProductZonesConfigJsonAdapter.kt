/*
 * Converts ProductZonesConfig to and from a JSON object with the keys "max_count" and "labels".
 * fromJson walks the keys in any order and stores each matched value in a nullable local. It skips
 * unknown keys together with their values. Missing fields are checked only after endObject. toJson
 * always writes both keys, with "max_count" first.
 */
package com.netease.huajia.product_listing.model

import com.netease.huajia.products.model.ProductZoneTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductZonesConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ProductZonesConfig>() {
    /**
     * Order matters: selectName returns 0 for "max_count" and 1 for "labels", which must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("max_count", "labels")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "maxSelectedCount")

    private val listAdapter: JsonAdapter<List<ProductZoneTag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProductZoneTag::class.java), emptySet(), "labels")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ProductZonesConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductZonesConfig {
        reader.beginObject()
        var maxSelectedCount: Int? = null
        var labels: List<ProductZoneTag>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for max_count throws immediately rather than leaving the field
                // unset.
                0 -> maxSelectedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "maxSelectedCount", "max_count", reader
                )

                1 -> labels = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "labels", "labels", reader
                )

                -1 -> {
                    // Both calls are needed: skipName consumes the unknown key and skipValue its
                    // entire value, nested or not, so the loop stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"labels": [], "x": 1} reads labels and ignores "x", but then throws
        // missingProperty because maxSelectedCount was never set.
        return ProductZonesConfig(
            maxSelectedCount = maxSelectedCount ?: throw Util.missingProperty(
                "maxSelectedCount", "max_count", reader
            ),
            labels = labels ?: throw Util.missingProperty("labels", "labels", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductZonesConfig?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("max_count")
        intAdapter.toJson(writer, value.maxSelectedCount)
        writer.name("labels")
        listAdapter.toJson(writer, value.labels)
        writer.endObject()
    }
}
