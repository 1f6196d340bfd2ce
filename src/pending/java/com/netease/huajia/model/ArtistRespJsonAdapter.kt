/*
 * Maps a JSON object holding one "artist" entry to an ArtistResp and back, with the nested object
 * decoded and encoded by the Artist adapter taken from Moshi. Parsing fails with JsonDataException
 * when "artist" is null or absent, and serialising refuses a null ArtistResp.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class ArtistRespJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistResp>() {

    /**
     * Index 0 stands for "artist"; selectName returns -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist")
    private val artistAdapter: JsonAdapter<Artist> = moshi.adapter(Artist::class.java, emptySet(),
        "artist")

    @Throws(IOException::class) override fun fromJson(reader: JsonReader): ArtistResp {
        reader.beginObject()
        var artist: Artist? = null
        // Names the options do not list are skipped together with their values, so extra fields in
        // the payload do not stop parsing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> artist = artistAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'artist' was null at ${reader.path}")
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return ArtistResp(
                artist ?: throw JsonDataException("Required property 'artist' missing at ${reader.path}")
        )
    }

    @Throws(IOException::class) override fun toJson(writer: JsonWriter, value: ArtistResp?) {
        // A null ArtistResp is refused here; a caller that must write null has to use the nullSafe
        // wrapper of this adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist")
        artistAdapter.toJson(writer, value.artist)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(ArtistResp)"
}
