/*
 * Reads and writes PriceConfig as a JSON object whose one known key, "range", holds a list of
 * longs stored as rangePriceCents. The parent adapter reuses this for "price", "reserve_price" and
 * "interception_price". Unknown keys are skipped, and a missing or null "range" leaves the list
 * null.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProductTypeSelectorItemInfo_PriceConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductTypeSelectorItemInfo.PriceConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("range")

    /**
     * Boxed Long elements, so the list maps to List<Long> without primitive conversion.
     */
    private val rangeAdapter: JsonAdapter<List<Long>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
            emptySet<Annotation>(), "rangePriceCents")

    /**
     * No key is required, so {} parses to a PriceConfig with rangePriceCents null. A repeated
     * "range" keeps the last list read.
     */
    override fun fromJson(reader: JsonReader): ProductTypeSelectorItemInfo.PriceConfig {
        var rangePriceCents: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> rangePriceCents = rangeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductTypeSelectorItemInfo.PriceConfig(
            rangePriceCents = rangePriceCents,
        )
    }

    /**
     * A null PriceConfig throws here instead of writing JSON null; parents pass possibly null
     * values, so this depends on the instance Moshi hands out being null-safe.
     */
    override fun toJson(writer: JsonWriter, value: ProductTypeSelectorItemInfo.PriceConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range")
        rangeAdapter.toJson(writer, value.rangePriceCents)
        writer.endObject()
    }

    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("ProductTypeSelectorItemInfo.PriceConfig").append(')') }
}
