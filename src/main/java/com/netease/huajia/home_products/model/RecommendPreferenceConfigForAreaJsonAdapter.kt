/*
 * Maps RecommendPreferenceConfigForArea to and from JSON, pairing the key
 * recommend_preference_filters with preferenceFilters and the key price with priceConfig. fromJson
 * starts both fields as null and fills only those whose keys appear, so an empty object gives an
 * instance with two null fields and neither key is required. toJson writes both keys every time
 * and passes the field values, null or not, to the field adapters.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.products.model.RecommendPreferencePriceConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RecommendPreferenceConfigForAreaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RecommendPreferenceConfigForArea>() {
    /**
     * The order of these names fixes the indices 0 and 1 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "recommend_preference_filters",
            "price",
        )

    /**
     * This adapter is nullable because the list may be absent or null, and the parameterized type
     * gives Moshi QuicklyFilterTag as the element type.
     */
    private val preferenceFiltersAdapter: JsonAdapter<List<QuicklyFilterTag>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, QuicklyFilterTag::class.java),
            emptySet(),
            "preferenceFilters",
        )
    private val priceConfigAdapter: JsonAdapter<RecommendPreferencePriceConfig?> =
        moshi.adapter(
            RecommendPreferencePriceConfig::class.java,
            emptySet(),
            "priceConfig",
        )

    override fun fromJson(reader: JsonReader): RecommendPreferenceConfigForArea {
        var preferenceFilters: List<QuicklyFilterTag>? = null
        var priceConfig: RecommendPreferencePriceConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key repeats, the later value overwrites the earlier one, so the last
                // occurrence wins.
                0 -> {
                    preferenceFilters = preferenceFiltersAdapter.fromJson(reader)
                }
                1 -> {
                    priceConfig = priceConfigAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys, which selectName reports as -1, are skipped along with their
                    // values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RecommendPreferenceConfigForArea(
            preferenceFilters = preferenceFilters,
            priceConfig = priceConfig,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: RecommendPreferenceConfigForArea?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recommend_preference_filters")
        preferenceFiltersAdapter.toJson(writer, value.preferenceFilters)
        writer.name("price")
        priceConfigAdapter.toJson(writer, value.priceConfig)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RecommendPreferenceConfigForArea)"
    }
}
