/*
 * Converts between the filter config JSON object and HomeArtworkTab.FilterConfig. It never throws
 * over filter_tags: absent, null and present all produce a config. Every other key is skipped, so
 * {} gives FilterConfig(filterTags = null).
 */
package com.netease.huajia.home_artwork.model

import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes HomeArtworkTab.FilterConfig; "filter_tags" may be null or absent.
 */
class HomeArtworkTab_FilterConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HomeArtworkTab.FilterConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("filter_tags")

    private val filterTagsAdapter: JsonAdapter<List<QuicklyFilterTag>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, QuicklyFilterTag::class.java),
            emptySet(),
            "filterTags",
        )

    override fun toString(): String = "GeneratedJsonAdapter(HomeArtworkTab.FilterConfig)"

    override fun fromJson(reader: JsonReader): HomeArtworkTab.FilterConfig {
        var filterTags: List<QuicklyFilterTag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated filter_tags key keeps the last list read. An empty array gives an
                // empty list, which is distinct from null.
                0 -> filterTags = filterTagsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HomeArtworkTab.FilterConfig(filterTags = filterTags)
    }

    override fun toJson(writer: JsonWriter, value: HomeArtworkTab.FilterConfig?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("filter_tags")
        // A null filterTags goes to the writer as null, which Moshi's default writer drops along
        // with the name, giving {}.
        filterTagsAdapter.toJson(writer, value.filterTags)
        writer.endObject()
    }
}
