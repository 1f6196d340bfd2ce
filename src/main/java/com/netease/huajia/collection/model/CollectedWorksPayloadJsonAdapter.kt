/*
 * Reads and writes CollectedWorksPayload as a JSON object with the keys work_list, last_like_id
 * and has_more, passing each value to an adapter obtained from Moshi. fromJson keeps each field in
 * a local, skips unknown keys, and creates the payload after the object closes. A null or missing
 * work_list or has_more throws, while last_like_id falls back to null. toJson emits the keys in
 * that same fixed order.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedWorksPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectedWorksPayload>() {
    /**
     * The index order here must match the 0, 1 and 2 branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("work_list", "last_like_id", "has_more")

    private val artworksAdapter: JsonAdapter<List<Artwork>> = moshi.adapter<List<Artwork>>(
        Types.newParameterizedType(List::class.java, Artwork::class.java), emptySet(), "artworks",
    )

    private val lastLikedArtworkIdAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(), "lastLikedArtworkId",
    )

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.java,
        emptySet(), "hasMore",
    )

    override fun fromJson(reader: JsonReader): CollectedWorksPayload {
        var artworks: List<Artwork>? = null
        var lastLikedArtworkId: String? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> artworks = this.artworksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "artworks", "work_list", reader,
                )

                1 -> lastLikedArtworkId = this.lastLikedArtworkIdAdapter.fromJson(reader)
                // A JSON null for has_more throws at once instead of leaving hasMore unset, so it
                // is reported as an unexpected null, not as a missing property.
                2 -> hasMore = this.hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasMore", "has_more",
                    reader,
                )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A payload that has has_more but no work_list fails here, even though every other key was
        // read.
        return CollectedWorksPayload(
            artworks = artworks ?: throw Util.missingProperty("artworks", "work_list", reader),
            lastLikedArtworkId = lastLikedArtworkId, hasMore = hasMore ?: throw Util.missingProperty(
                "hasMore",
                "has_more", reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectedWorksPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("work_list")
        this.artworksAdapter.toJson(writer, value_.artworks)
        writer.name("last_like_id")
        this.lastLikedArtworkIdAdapter.toJson(writer, value_.lastLikedArtworkId)
        writer.name("has_more")
        this.hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    /**
     * 43 is the exact result length: 21 characters of prefix, 21 of class name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CollectedWorksPayload").append(')')
    }
}
