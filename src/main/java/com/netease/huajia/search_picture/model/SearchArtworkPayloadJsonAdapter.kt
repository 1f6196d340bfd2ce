/*
 * Reads and writes SearchArtworkPayload as a JSON object with the single key "work_list". The list
 * goes through a List<Artwork> adapter built once from Moshi, and unknown keys are skipped.
 */
package com.netease.huajia.search_picture.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SearchArtworkPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchArtworkPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("work_list")

    /**
     * The parameterized type carries the Artwork element type so that Moshi can pick the element
     * adapter.
     */
    private val artworksAdapter: JsonAdapter<List<Artwork>> = moshi.adapter(Types.newParameterizedType(List::class.java, Artwork::class.java), emptySet(), "artworks")

    override fun fromJson(reader: JsonReader): SearchArtworkPayload {
        var artworks: List<Artwork>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "work_list" is missing, artworks stays null.
                0 -> artworks = artworksAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchArtworkPayload(artworks)
    }

    /**
     * Throws on a null payload; a caller needing nullable output must wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: SearchArtworkPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("work_list")
        artworksAdapter.toJson(writer, value_.artworks)
        writer.endObject()
    }

    /**
     * 42 is the length of "GeneratedJsonAdapter(SearchArtworkPayload)": 21 + 20 + 1.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SearchArtworkPayload")
                .append(')')
    }
}
