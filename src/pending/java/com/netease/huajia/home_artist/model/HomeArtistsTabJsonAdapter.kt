/*
 * Converts HomeArtistsTab to and from a JSON object with the required fields title, value and
 * filters. Field names are matched through a prebuilt options table whose positions map to the
 * when branches in fromJson. One String adapter serves both title and value, and filters goes to
 * Moshi's adapter for ArtistsFilterConfig.
 */
package com.netease.huajia.home_artist.model

import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeArtistsTabJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HomeArtistsTab>() {
    /**
     * Order matters: index 0 is title, 1 is value and 2 is filters, matching the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value", "filters")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val filterConfigAdapter: JsonAdapter<ArtistsFilterConfig> = moshi.adapter(ArtistsFilterConfig::class.java, emptySet(), "filterConfig")

    override fun fromJson(reader: JsonReader): HomeArtistsTab {
        var name: String? = null
        var id: String? = null
        var filterConfig: ArtistsFilterConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names are skipped, so {"title":"A","value":"special","filters":{...},"x":1}
            // yields a tab and ignores x. A field that appears twice keeps its last value.
            when (reader.selectName(options)) {
                0 ->
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)
                1 ->
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "value", reader)
                2 ->
                    filterConfig = filterConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filterConfig", "filters", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each missing field throws missingProperty, naming both the Kotlin property and its JSON
        // name, for example ("id", "value").
        return HomeArtistsTab(
            name ?: throw Util.missingProperty("name", "title", reader),
            id ?: throw Util.missingProperty("id", "value", reader),
            filterConfig ?: throw Util.missingProperty("filterConfig", "filters", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: HomeArtistsTab?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are always written in the order title, value, filters, whatever order they were
        // read in.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.name)
        writer.name("value")
        stringAdapter.toJson(writer, value.id)
        writer.name("filters")
        filterConfigAdapter.toJson(writer, value.filterConfig)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        this.append("GeneratedJsonAdapter(").append("HomeArtistsTab").append(')')
    }
}
