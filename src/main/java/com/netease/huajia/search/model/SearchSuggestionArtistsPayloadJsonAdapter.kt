/*
 * Converts SearchSuggestionArtistsPayload to and from a JSON object holding a single
 * artist_suggestion_list array. Artist elements go through the list adapter obtained from the
 * supplied Moshi; fromJson fills one nullable local while scanning keys, skips every other key,
 * and requires the list to be present and non-null before constructing the payload.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [SearchSuggestionArtistsPayload].
 */
class SearchSuggestionArtistsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchSuggestionArtistsPayload>() {
    /**
     * With only one name, selectName yields 0 for artist_suggestion_list and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_suggestion_list")

    private val artistListAdapter: JsonAdapter<List<Artist>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Artist::class.java),
            emptySet(), "artistList")

    override fun fromJson(reader: JsonReader): SearchSuggestionArtistsPayload {
        var artistList: List<Artist>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> artistList = artistListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistList", "artist_suggestion_list", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array is accepted and gives an empty list; only an absent key fails here.
        return SearchSuggestionArtistsPayload(artistList ?: throw Util.missingProperty("artistList",
            "artist_suggestion_list", reader))
    }

    override fun toJson(writer: JsonWriter, value_: SearchSuggestionArtistsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_suggestion_list")
        artistListAdapter.toJson(writer, value_.artistList)
        writer.endObject()
    }

    /**
     * Capacity 52 is the exact text length: 21 prefix characters, 30 for the type name, 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("SearchSuggestionArtistsPayload").append(')')
    }
}
