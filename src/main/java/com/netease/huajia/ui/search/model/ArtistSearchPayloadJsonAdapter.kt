package com.netease.huajia.ui.search.model

import com.netease.huajia.model.ArtistListInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [ArtistSearchPayload].
 */
class ArtistSearchPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistSearchPayload>() {

    private val options: JsonReader.Options = JsonReader.Options.of("artist_list")

    private val artistListAdapter: JsonAdapter<List<ArtistListInfo>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ArtistListInfo::class.java),
            emptySet(),
            "artistList"
        )

    override fun fromJson(reader: JsonReader): ArtistSearchPayload {
        reader.beginObject()
        var artistList: List<ArtistListInfo>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> artistList = artistListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("artistList", "artist_list", reader)
            }
        }
        reader.endObject()
        return ArtistSearchPayload(
            artistList = artistList ?: throw Util.missingProperty("artistList", "artist_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArtistSearchPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_list")
        artistListAdapter.toJson(writer, value_.artistList)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ArtistSearchPayload").append(')')
    }
}
