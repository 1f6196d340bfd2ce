/*
 * Converts SearchPriceListPayLoad to and from a JSON object keyed price_list and has_more.
 * fromJson walks the object once, matches each key against the options table and hands its value
 * to a nested adapter obtained from the given Moshi, skipping unmatched keys. Both fields are
 * required, so a null value or an absent key ends in an exception.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [SearchPriceListPayLoad].
 */
class SearchPriceListPayLoadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchPriceListPayLoad>() {
    /**
     * Position in this table is the index selectName returns: 0 for price_list, 1 for has_more,
     * which the when branches in fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price_list",
        "has_more")

    private val priceListsAdapter: JsonAdapter<List<PriceListForSearch>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PriceListForSearch::class.java),
            emptySet(), "priceLists")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): SearchPriceListPayLoad {
        var priceLists: List<PriceListForSearch>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> priceLists = priceListsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceLists",
                    "price_list", reader)

                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                    "has_more", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs only after the whole object is consumed, so a key missing from the input is
        // reported here rather than inside the loop.
        return SearchPriceListPayLoad(priceLists ?: throw Util.missingProperty("priceLists",
            "price_list", reader), hasMore ?: throw Util.missingProperty("hasMore", "has_more",
            reader))
    }

    override fun toJson(writer: JsonWriter, value_: SearchPriceListPayLoad?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price_list")
        priceListsAdapter.toJson(writer, value_.priceLists)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    /**
     * Capacity 44 equals the exact text length: 21 for the prefix, 22 for the type name, 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("SearchPriceListPayLoad").append(')')
    }
}
