/*
 * Converts CollectedArtistsPayload to and from a JSON object that has the keys artist_list and
 * extra. Element conversion is left to adapters that the supplied Moshi builds once per instance.
 * fromJson reads fields in any order into local variables and builds the payload after the object
 * closes. toJson always writes both keys in a fixed order.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.follow.FollowingExtra
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CollectedArtistsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectedArtistsPayload>() {
    /**
     * The index of each name here is the value selectName returns, so it must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_list", "extra")

    private val artistsAdapter: JsonAdapter<List<Artist>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Artist::class.java), emptySet(), "artists")

    private val extraAdapter: JsonAdapter<FollowingExtra?> = moshi.adapter(FollowingExtra::class.java,
        emptySet(), "extra")

    public override fun fromJson(reader: JsonReader): CollectedArtistsPayload {
        reader.beginObject()
        var artists: List<Artist>? = null
        var extra: FollowingExtra? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for artist_list fails at once, because artists is not
                // nullable.
                0 -> artists = this.artistsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artists",
                "artist_list", reader)
                // Extra may be null or absent; either way it stays null in the payload.
                1 -> extra = this.extraAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so any extra server
                    // fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If artist_list never appeared, this throws a missing-property error that reports the
        // JSON name.
        return CollectedArtistsPayload(
            artists = artists ?: throw Util.missingProperty("artists", "artist_list", reader),
            extra = extra
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CollectedArtistsPayload?) {
        if (value_ == null) {
            // A null payload is rejected here; callers must wrap the adapter with nullSafe to
            // write null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_list")
        this.artistsAdapter.toJson(writer, value_.artists)
        writer.name("extra")
        this.extraAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CollectedArtistsPayload").append(')')
    }
}
