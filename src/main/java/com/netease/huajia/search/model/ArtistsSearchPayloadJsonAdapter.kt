/*
 * Converts the artist search response between JSON and ArtistsSearchPayload with Moshi, mapping
 * the artist_list key to artists and the extras key to extras. Reading walks the object once,
 * matches each key against a fixed option table and hands each value to a nested adapter. Results
 * are held in locals until the object closes, and only then is the payload built. Writing emits
 * both keys in a fixed order. The artist list is required and must not be null, while extras may
 * be absent or null.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistsSearchPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistsSearchPayload>() {
    /**
     * Order matters: selectName returns the position in this list, so branch 0 in fromJson is
     * artist_list and branch 1 is extras.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "artist_list",
            "extras",
        )

    private val artistsAdapter: JsonAdapter<List<Artist>> =
        moshi.adapter<List<Artist>>(
            Types.newParameterizedType(List::class.java, Artist::class.java),
            emptySet(),
            "artists",
        )

    private val extrasAdapter: JsonAdapter<ArtistsSearchPayload.Extras> =
        moshi.adapter<ArtistsSearchPayload.Extras>(
            ArtistsSearchPayload.Extras::class.java,
            emptySet(),
            "extras",
        )

    /**
     * Capacity 42 matches the output length: 21 characters for the prefix, 20 for
     * ArtistsSearchPayload and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("ArtistsSearchPayload").append(')')
        }

    override fun fromJson(reader: JsonReader): ArtistsSearchPayload {
        var artists: List<Artist>? = null
        var extras: ArtistsSearchPayload.Extras? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    artists =
                        artistsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("artists", "artist_list", reader)
                }

                1 -> {
                    extras = extrasAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so fields this class
                    // does not declare do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If artist_list appeared more than once, the last value read wins; if it never appeared,
        // missingProperty throws here instead of building a payload.
        return ArtistsSearchPayload(
            artists = artists ?: throw Util.missingProperty("artists", "artist_list", reader),
            extras = extras,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistsSearchPayload?,
    ) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("artist_list")
        artistsAdapter.toJson(writer, value.artists)
        writer.name("extras")
        extrasAdapter.toJson(writer, value.extras)
        writer.endObject()
    }
}
