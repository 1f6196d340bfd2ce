/*
 * Reads and writes SearchArtistPayload as a JSON object with the single key "artist_list". The
 * list itself goes through a List<Artist> adapter that is built once from Moshi.
 */
package com.netease.huajia.search_picture.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SearchArtistPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchArtistPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("artist_list")

    /**
     * The parameterized type keeps the Artist element type, which the raw List class alone would
     * lose.
     */
    private val artistsAdapter: JsonAdapter<List<Artist>> = moshi.adapter(Types.newParameterizedType(List::class.java, Artist::class.java), emptySet(), "artists")

    override fun fromJson(reader: JsonReader): SearchArtistPayload {
        var artists: List<Artist>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "artist_list" is missing, artists stays null.
                0 -> artists = artistsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchArtistPayload(artists)
    }

    /**
     * Throws on a null payload instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: SearchArtistPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_list")
        artistsAdapter.toJson(writer, value_.artists)
        writer.endObject()
    }

    /**
     * 41 is the length of "GeneratedJsonAdapter(SearchArtistPayload)": 21 + 19 + 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SearchArtistPayload")
                .append(')')
    }
}
