/*
 * Reads and writes ArtistArtworkTagsPayload as a JSON object, handing each list to a Moshi adapter
 * built once in the constructor. fromJson walks the object's names, matches each one by index
 * against options, and keeps the values in local variables until the object ends, then builds the
 * payload. toJson always writes label_list before order_by_list.
 */
package com.netease.huajia.artworks_base

import com.netease.huajia.core.model.artwork.ArtworkTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistArtworkTagsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistArtworkTagsPayload>() {
    /**
     * selectName returns indexes in this order: 0 for label_list, 1 for order_by_list, and -1 for
     * any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label_list", "order_by_list")

    private val tagsAdapter: JsonAdapter<List<ArtworkTag>> = moshi.adapter(Types.newParameterizedType(List::class.java, ArtworkTag::class.java), emptySet(), "tags")

    private val sortOptionsAdapter: JsonAdapter<List<ArtistArtworkTagsPayload.ArtworkSortOption>> = moshi.adapter(Types.newParameterizedType(List::class.java, ArtistArtworkTagsPayload.ArtworkSortOption::class.java), emptySet(), "sortOptions")

    override fun fromJson(reader: JsonReader): ArtistArtworkTagsPayload {
        var tags: List<ArtworkTag>? = null
        var sortOptions: List<ArtistArtworkTagsPayload.ArtworkSortOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Because tags is non-null, an explicit JSON null for label_list fails at once; a
                // repeated key overwrites the earlier value.
                0 -> tags = tagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
                        "label_list", reader)

                // There is no null check because sortOptions is nullable, so both an explicit null
                // and an absent key leave it null.
                1 -> sortOptions = sortOptionsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If label_list never appeared, tags is still null here and missingProperty raises an
        // error instead of building the payload.
        return ArtistArtworkTagsPayload(
                tags = tags ?: throw Util.missingProperty("tags", "label_list", reader),
                sortOptions = sortOptions
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArtistArtworkTagsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label_list")
        tagsAdapter.toJson(writer, value_.tags)
        writer.name("order_by_list")
        sortOptionsAdapter.toJson(writer, value_.sortOptions)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ArtistArtworkTagsPayload").append(')')
    }
}
