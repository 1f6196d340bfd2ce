/*
 * Reads and writes NewlySettledArtistsPayload as a JSON object with the keys artist_list,
 * settle_count and has_more. Each value is handed to a Moshi adapter that is resolved once in the
 * constructor. fromJson gathers values into nullable locals while the keys arrive in any order,
 * then builds the payload. As a result, artist_list and has_more are required, while settle_count
 * may be absent or null. toJson writes all three keys in a fixed order.
 */
package com.netease.huajia.new_settle_artists.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NewlySettledArtistsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewlySettledArtistsPayload>() {
    /**
     * The option indices 0, 1 and 2 match the branches in fromJson, so reordering these names
     * changes which field each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_list",
        "settle_count", "has_more")

    private val artistListAdapter: JsonAdapter<List<Artist>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Artist::class.java),
            emptySet(), "artists")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "newlySettledArtistCounts")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "hasMore")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("NewlySettledArtistsPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): NewlySettledArtistsPayload {
        var artists: List<Artist>? = null
        var newlySettledArtistCounts: Int? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null for artist_list fails here, while a missing key fails
                // later as a missing property.
                0 -> artists = this.artistListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artists", "artist_list", reader)
                1 -> newlySettledArtistCounts = this.nullableIntAdapter.fromJson(reader)
                2 -> hasMore = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra server fields
                    // do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NewlySettledArtistsPayload(
            artists = artists ?: throw Util.missingProperty("artists", "artist_list", reader),
            newlySettledArtistCounts = newlySettledArtistCounts,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NewlySettledArtistsPayload?) {
        // Only the payload itself may not be null; callers that need a null payload wrap the
        // adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_list")
        this.artistListAdapter.toJson(writer, value_.artists)
        writer.name("settle_count")
        this.nullableIntAdapter.toJson(writer, value_.newlySettledArtistCounts)
        writer.name("has_more")
        this.booleanAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }
}
