/*
 * Converts ArtistSearchPayload to and from JSON using Moshi, with the list adapter built once in
 * the constructor from a List<ArtistInfoForList> type. fromJson skips every key other than
 * artist_list and fails if that key is null or absent; toJson writes it back as the only key.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artists.ArtistInfoForList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistSearchPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistSearchPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options
            .of("artist_list")

    /**
     * Types.newParameterizedType keeps the element type so Moshi can pick an adapter for
     * ArtistInfoForList items rather than a raw list.
     */
    private val artistListAdapter: JsonAdapter<List<ArtistInfoForList>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ArtistInfoForList::class.java,
            ),
            emptySet(),
            "artistList",
        )

    override fun fromJson(reader: JsonReader): ArtistSearchPayload {
        var artistList: List<ArtistInfoForList>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted as an empty list; only a JSON null throws here.
                0 -> artistList =
                    artistListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("artistList", "artist_list", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArtistSearchPayload(
            artistList = artistList ?: throw Util.missingProperty("artistList", "artist_list", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistSearchPayload?,
    ) {
        // A null payload is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_list")
        artistListAdapter.toJson(writer, value.artistList)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("ArtistSearchPayload").append(')')
        }
}
