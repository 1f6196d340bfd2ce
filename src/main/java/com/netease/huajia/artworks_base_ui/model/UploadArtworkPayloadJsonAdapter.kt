/*
 * Converts UploadArtworkPayload to and from JSON by hand, using a list adapter that is obtained
 * from Moshi once at construction. Reading walks the object's names, keeps "works" and skips every
 * other name. Writing always writes the name "works", whatever the list holds.
 */
package com.netease.huajia.artworks_base_ui.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UploadArtworkPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadArtworkPayload>() {
    /**
     * selectName returns index 0 of this table when the current name is "works".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("works")

    private val artworksAdapter: JsonAdapter<List<Artwork>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Artwork::class.java),
            emptySet(), "artworks")

    override fun fromJson(reader: JsonReader): UploadArtworkPayload {
        // Stays null when "works" is absent. No missing-property check applies because the field
        // is nullable.
        var artworks: List<Artwork>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "works" appears twice, the later value overwrites the earlier one.
                0 -> artworks = artworksAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and its value keeps the reader lined up on the next
                    // entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UploadArtworkPayload(
            artworks = artworks
        )
    }

    override fun toJson(writer: JsonWriter, value: UploadArtworkPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("works")
        artworksAdapter.toJson(writer, value.artworks)
        writer.endObject()
    }

    /**
     * The capacity of 42 is the exact length of the result: 21 for the prefix, 20 for
     * UploadArtworkPayload and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("UploadArtworkPayload").append(')')
    }
}
