/*
 * Converts HomeArtistsPayload to and from a JSON object with the keys artists and has_more, using
 * Moshi adapters for the list and the boolean. Both fields are required, so reading fails if
 * either key is missing or null.
 */
package com.netease.huajia.model

import com.netease.huajia.artists.ArtistInfoForList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomeArtistsPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<HomeArtistsPayload>() {

    private val options = JsonReader.Options.of("artists", "has_more")

    /**
     * Built from the parameterized type List<ArtistInfoForList>, so each array element goes
     * through the adapter Moshi supplies for ArtistInfoForList.
     */
    private val artistListAdapter = moshi.adapter<List<ArtistInfoForList>>(Types.newParameterizedType(List::class.java, ArtistInfoForList::class.java), emptySet(), "artistList")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): HomeArtistsPayload? {
        var artistList: List<ArtistInfoForList>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails here, but an empty array is accepted and gives an empty list.
                0 -> artistList = artistListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistList", "artists", reader)
                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // No field has a default, so the plain constructor is used and no mask or reflection is
        // needed.
        return HomeArtistsPayload(
            artistList = artistList ?: throw Util.missingProperty("artistList", "artists", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: HomeArtistsPayload?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("artists")
        artistListAdapter.toJson(writer, value.artistList)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }

    /**
     * Capacity 40 matches "GeneratedJsonAdapter(HomeArtistsPayload)": 21 + 18 + 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("HomeArtistsPayload").append(')')
    }
}
