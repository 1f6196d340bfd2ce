/*
 * Converts ArtistBrowsingHistoriesPayload to and from JSON by delegating each field to a child
 * adapter, taken from the Moshi instance once at construction. fromJson walks the object's keys
 * and collects values in local nullable vars. It builds the payload only after endObject, so
 * required fields are checked after every key has been seen.
 */
package com.netease.huajia.browsing_history.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistBrowsingHistoriesPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistBrowsingHistoriesPayload>() {
    /**
     * Order matters: selectName returns the position in this list, so artist_list is 0, has_more
     * is 1 and extras is 2, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_list", "has_more",
        "extras")

    private val artistsAdapter: JsonAdapter<List<Artist>> = moshi.adapter(Types.newParameterizedType(
        List::class.java, Artist::class.java), emptySet(), "artists")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "hasMore")

    private val extrasAdapter: JsonAdapter<ArtistBrowsingHistoriesPayload.Extras?> =
        moshi.adapter(ArtistBrowsingHistoriesPayload.Extras::class.java, emptySet(), "extras")

    override fun fromJson(reader: JsonReader): ArtistBrowsingHistoriesPayload {
        var artists: List<Artist>? = null
        var hasMore: Boolean? = null
        var extras: ArtistBrowsingHistoriesPayload.Extras? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key simply overwrites the earlier value. Keys not in options return -1
            // and are skipped together with their whole value.
            when (reader.selectName(options)) {
                0 -> artists = artistsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("artists", "artist_list", reader)
                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                    "has_more", reader)
                2 -> extras = extrasAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} reaches here with artists still null and fails via missingProperty.
        // An absent extras key just leaves extras null.
        return ArtistBrowsingHistoriesPayload(
            artists = artists ?: throw Util.missingProperty("artists", "artist_list", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
            extras = extras
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArtistBrowsingHistoriesPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_list")
        artistsAdapter.toJson(writer, value_.artists)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)
        writer.endObject()
    }

    /**
     * The capacity 52 is the exact length of GeneratedJsonAdapter(ArtistBrowsingHistoriesPayload):
     * 21 for the prefix, 30 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ArtistBrowsingHistoriesPayload").append(')')
    }
}
