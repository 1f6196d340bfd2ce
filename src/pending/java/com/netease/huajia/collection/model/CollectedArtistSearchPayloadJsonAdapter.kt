/*
 * Converts CollectedArtistSearchPayload to and from a JSON object that has the keys artist_list
 * and has_more. fromJson collects both fields in any order into nullable locals. Because neither
 * payload field is nullable, fromJson requires both keys, and a JSON null for either one throws.
 * toJson writes artist_list first and then has_more.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CollectedArtistSearchPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectedArtistSearchPayload>() {
    /**
     * Index 0 maps to artist_list and index 1 to has_more, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_list", "has_more")

    private val artistsAdapter: JsonAdapter<List<Artist>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Artist::class.java), emptySet(), "artists")

    /**
     * The adapter is built for the primitive boolean type, so it reads only true or false.
     */
    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "hasMore")

    public override fun fromJson(reader: JsonReader): CollectedArtistSearchPayload {
        reader.beginObject()
        var artists: List<Artist>? = null
        var hasMore: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> artists = this.artistsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artists",
                "artist_list", reader)
                // A JSON null for has_more is rejected instead of being read as false.
                1 -> hasMore = this.hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                "has_more", reader)
                -1 -> {
                    // Unrecognised keys and their values are consumed and dropped, which keeps the
                    // reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"artist_list":[]} with no has_more throws here, naming hasMore and
        // has_more.
        return CollectedArtistSearchPayload(
            artists = artists ?: throw Util.missingProperty("artists", "artist_list", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CollectedArtistSearchPayload?) {
        // A null value cannot be written directly; wrapping the adapter with nullSafe is required.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_list")
        this.artistsAdapter.toJson(writer, value_.artists)
        writer.name("has_more")
        this.hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    public override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("CollectedArtistSearchPayload").append(')')
    }
}
