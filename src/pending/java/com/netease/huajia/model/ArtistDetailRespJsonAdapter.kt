/*
 * Converts between ArtistDetailResp and a JSON object with one required key, "artist", whose
 * contents are handled by the adapter the Moshi instance supplies for Artist. fromJson ignores
 * other keys and fails on a null or absent artist. toJson writes {"artist": ...} and refuses a
 * null value.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ArtistDetailRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistDetailResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("artist")

    /**
     * Nested parsing is delegated to this adapter, so errors inside the artist object come from
     * it, and the reader resumes at the next key once it returns.
     */
    private val artistAdapter: JsonAdapter<Artist> = moshi.adapter(Artist::class.java, emptySet(),
        "artist")

    override fun fromJson(reader: JsonReader): ArtistDetailResp {
        var artist: Artist? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    artist = artistAdapter.fromJson(reader)
                    if (artist == null) {
                        throw JsonDataException("Non-null value 'artist' was null at ${reader.path}")
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key and its whole value, including any nested object, are
                    // consumed so the loop stays aligned.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A null here means "artist" never appeared, for example in {} or {"other":1}; an explicit
        // null was already rejected inside the loop.
        if (artist == null) {
            throw JsonDataException("Required property 'artist' missing at ${reader.path}")
        }
        return ArtistDetailResp(
            artist = artist
        )
    }

    /**
     * The Artist adapter writes the nested object between this object's begin and end calls.
     */
    override fun toJson(writer: JsonWriter, value: ArtistDetailResp?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist")
        artistAdapter.toJson(writer, value.artist)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtistDetailResp)"
}
