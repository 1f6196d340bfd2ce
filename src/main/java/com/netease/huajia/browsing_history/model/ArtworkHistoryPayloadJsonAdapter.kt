/*
 * Turns ArtworkHistoryPayload into JSON and back, delegating the list to a List<Artwork> adapter
 * and the flag to a Boolean adapter. Both keys are required. An explicit null fails at once
 * through unexpectedNull, and a key that never appears fails after the loop through
 * missingProperty.
 */
package com.netease.huajia.browsing_history.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtworkHistoryPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtworkHistoryPayload>() {
    /**
     * work_list maps to selectName result 0 and has_more to 1. Reordering this list without
     * changing the when branches would swap the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("work_list", "has_more")

    private val artworksAdapter: JsonAdapter<List<Artwork>> = moshi.adapter(Types.newParameterizedType(
        List::class.java, Artwork::class.java), emptySet(), "artworks")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "hasMore")

    override fun fromJson(reader: JsonReader): ArtworkHistoryPayload {
        var artworks: List<Artwork>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        // Keys may arrive in any order, and a later duplicate replaces the earlier value. An
        // unknown key is skipped together with its value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> artworks = artworksAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("artworks", "work_list", reader)
                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                    "has_more", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArtworkHistoryPayload(
            artworks = artworks ?: throw Util.missingProperty("artworks", "work_list", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArtworkHistoryPayload?) {
        // A null payload is rejected here, so callers that need null support wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("work_list")
        artworksAdapter.toJson(writer, value_.artworks)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    /**
     * 43 is the length of the resulting text: 21 + 21 + 1.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ArtworkHistoryPayload").append(')')
    }
}
