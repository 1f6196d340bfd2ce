/*
 * Reads and writes ArtistConfigPayload as a JSON object with a single required field, tab. The
 * list itself is handled by a Moshi adapter for List<HomeArtistsTab>.
 */
package com.netease.huajia.home_artist.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistConfigPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistConfigPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tab")

    private val listOfHomeArtistsTabAdapter: JsonAdapter<List<HomeArtistsTab>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, HomeArtistsTab::class.java),
            emptySet(),
            "homeArtistsTabs",
        )

    override fun fromJson(reader: JsonReader): ArtistConfigPayload {
        var homeArtistsTabs: List<HomeArtistsTab>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "tab" and -1 for any other name, which is skipped along
            // with its value. A repeated tab overwrites the earlier one.
            when (reader.selectName(options)) {
                0 ->
                    homeArtistsTabs = listOfHomeArtistsTabAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeArtistsTabs", "tab", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ArtistConfigPayload(
            homeArtistsTabs ?: throw Util.missingProperty("homeArtistsTabs", "tab", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ArtistConfigPayload?) {
        // Null is rejected outright; wrap the adapter with nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tab")
        listOfHomeArtistsTabAdapter.toJson(writer, value.homeArtistsTabs)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        this.append("GeneratedJsonAdapter(").append("ArtistConfigPayload").append(')')
    }
}
