/*
 * Reads and writes a CollectedArtistsPayload with Moshi by handing its single artist_list array to
 * a list adapter, which decodes each element as a CollectedArtistInfo. The key must be present and
 * non-null.
 */
package com.netease.huajia.ui.collection.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedArtistsPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<CollectedArtistsPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "artist_list",
        )

    /**
     * Each element is decoded by the adapter Moshi supplies for CollectedArtistInfo, so one
     * failing artist fails the whole list.
     */
    private val artistsAdapter: JsonAdapter<List<CollectedArtistInfo>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CollectedArtistInfo::class.java),
            emptySet(),
            "artists",
        )

    override fun fromJson(reader: JsonReader): CollectedArtistsPayload {
        var artists: List<CollectedArtistInfo>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Only artist_list is read; any other key is skipped along with its value.
            when (reader.selectName(options)) {
                0 -> artists =
                    artistsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "artists",
                        "artist_list",
                        reader,
                    )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An empty array is accepted and gives an empty list; only a missing key throws here.
        return CollectedArtistsPayload(
            artists = artists ?: throw Util.missingProperty(
                "artists",
                "artist_list",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value: CollectedArtistsPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("artist_list")
        artistsAdapter.toJson(writer, value.artists)
        writer.endObject()
    }

    /**
     * The capacity 45 is the exact length: 21 for GeneratedJsonAdapter( plus 23 for
     * CollectedArtistsPayload plus 1.
     */
    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(").append("CollectedArtistsPayload").append(')')
        }
}
