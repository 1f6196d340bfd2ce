/*
 * Converts the artwork search response between JSON and ArtworkSearchPayload, mapping work_list,
 * like_color_egg and has_more to artworks, likeIconConfig and hasMore. fromJson reads keys in any
 * order into nullable locals and builds the payload once the object ends. It throws if work_list
 * or has_more is absent or null, while like_color_egg may be missing or null. toJson writes the
 * three keys in that fixed order through the same nested adapters.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artworks_base.model.LikeIconConfig
import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtworkSearchPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtworkSearchPayload>() {
    /**
     * Positions here are the branch numbers in fromJson: 0 is work_list, 1 is like_color_egg and 2
     * is has_more.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "work_list",
            "like_color_egg",
            "has_more",
        )

    private val artworksAdapter: JsonAdapter<List<Artwork>> =
        moshi.adapter<List<Artwork>>(
            Types.newParameterizedType(List::class.java, Artwork::class.java),
            emptySet(),
            "artworks",
        )

    private val likeIconConfigAdapter: JsonAdapter<LikeIconConfig?> =
        moshi.adapter<LikeIconConfig?>(
            LikeIconConfig::class.java,
            emptySet(),
            "likeIconConfig",
        )

    /**
     * The adapter is built for the primitive boolean type; the matching local in fromJson is
     * nullable only to mark has_more as not yet seen.
     */
    private val hasMoreAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "hasMore",
        )

    /**
     * Capacity 42 is 21 characters for the prefix, 20 for ArtworkSearchPayload and 1 for the
     * parenthesis.
     */
    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("ArtworkSearchPayload").append(')')
        }

    override fun fromJson(reader: JsonReader): ArtworkSearchPayload {
        var artworks: List<Artwork>? = null
        var likeIconConfig: LikeIconConfig? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    artworks =
                        artworksAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("artworks", "work_list", reader)
                }

                1 -> {
                    likeIconConfig = likeIconConfigAdapter.fromJson(reader)
                }

                2 -> {
                    // Unlike like_color_egg, a null has_more is an error rather than a default of
                    // false.
                    hasMore =
                        hasMoreAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, a body holding only work_list and like_color_egg fails here for a missing
        // has_more, even though each key that did appear was valid.
        return ArtworkSearchPayload(
            artworks = artworks ?: throw Util.missingProperty("artworks", "work_list", reader),
            likeIconConfig = likeIconConfig,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtworkSearchPayload?,
    ) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("work_list")
        artworksAdapter.toJson(writer, value.artworks)
        writer.name("like_color_egg")
        likeIconConfigAdapter.toJson(writer, value.likeIconConfig)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }
}
