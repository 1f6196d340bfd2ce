/*
 * Converts ArtworkSortOption to and from a JSON object whose title and str_value fields are both
 * required strings. fromJson stores each field in a nullable local while it scans names, then
 * rejects the object if either one is still null. toJson writes title, then str_value.
 */
package com.netease.huajia.artworks_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistArtworkTagsPayload_ArtworkSortOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistArtworkTagsPayload.ArtworkSortOption>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "str_value")

    /**
     * One String adapter, obtained once, decodes and encodes both fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): ArtistArtworkTagsPayload.ArtworkSortOption {
        var title: String? = null
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)

                // str_value maps to the value property; an explicit null here, like a missing key
                // below, stops decoding with a JsonDataException.
                1 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "str_value", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"title":"New"} with no str_value reaches this point with value_ null, so
        // missingProperty fails instead of returning an object.
        return ArtistArtworkTagsPayload.ArtworkSortOption(
                title = title ?: throw Util.missingProperty("title", "title", reader),
                value = value_ ?: throw Util.missingProperty("value__", "str_value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArtistArtworkTagsPayload.ArtworkSortOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("str_value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("ArtistArtworkTagsPayload.ArtworkSortOption").append(')')
    }
}
