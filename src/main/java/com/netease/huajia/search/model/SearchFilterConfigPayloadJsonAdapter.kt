/*
 * Converts SearchFilterConfigPayload to and from JSON with Moshi, using one delegate adapter per
 * filter section, each obtained from the Moshi instance at construction. Reading matches keys by
 * index against a four-entry option table and accepts absent or null sections, so an empty object
 * yields a payload with all four fields null. Writing names all four keys in a fixed order.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artist_filter.advanced.model.ArtistFilterConfig
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.artwork_filter.model.CalriRenConfig
import com.netease.huajia.fenvovia.model.PriceListFilterConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SearchFilterConfigPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchFilterConfigPayload>() {

    /**
     * Indices 0 to 3 here match the when branches in fromJson; the JSON key work fills the artwork
     * property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("artist", "artist_advanced", "price_list", "work")

    private val artistAdapter: JsonAdapter<ArtistsFilterConfig?> = moshi.adapter(
        ArtistsFilterConfig::class.java,
        emptySet(),
        "artist",
    )

    private val artistAdvancedAdapter: JsonAdapter<ArtistFilterConfig?> = moshi.adapter(
        ArtistFilterConfig::class.java,
        emptySet(),
        "artistAdvanced",
    )

    private val priceListAdapter: JsonAdapter<PriceListFilterConfig?> = moshi.adapter(
        PriceListFilterConfig::class.java,
        emptySet(),
        "priceList",
    )

    /**
     * Each lookup runs once per adapter instance, so if Moshi has no adapter for a section type,
     * construction fails rather than the first read.
     */
    private val artworkAdapter: JsonAdapter<CalriRenConfig?> = moshi.adapter(
        CalriRenConfig::class.java,
        emptySet(),
        "artwork",
    )

    override fun fromJson(reader: JsonReader): SearchFilterConfigPayload {
        var artist: ArtistsFilterConfig? = null
        var artistAdvanced: ArtistFilterConfig? = null
        var priceList: PriceListFilterConfig? = null
        var artwork: CalriRenConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // No null checks are made here: a null value and an absent key both leave the field
            // null, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> artist = artistAdapter.fromJson(reader)
                1 -> artistAdvanced = artistAdvancedAdapter.fromJson(reader)
                2 -> priceList = priceListAdapter.fromJson(reader)
                3 -> artwork = artworkAdapter.fromJson(reader)

                -1 -> {
                    // Unknown keys, such as a section this model does not declare, are skipped by
                    // both name and value, so parsing continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SearchFilterConfigPayload(
            artist = artist,
            artistAdvanced = artistAdvanced,
            priceList = priceList,
            artwork = artwork,
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchFilterConfigPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist")
        artistAdapter.toJson(writer, value.artist)
        writer.name("artist_advanced")
        artistAdvancedAdapter.toJson(writer, value.artistAdvanced)
        writer.name("price_list")
        priceListAdapter.toJson(writer, value.priceList)
        writer.name("work")
        artworkAdapter.toJson(writer, value.artwork)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SearchFilterConfigPayload)"
    }
}
