/*
 * Maps the JSON key work onto the artwork property of WorkDetailResp and hands the nested object
 * to the Artwork adapter obtained from Moshi. When reading, the key is required and must not be
 * null, and unknown keys are skipped. toJson writes the property back under the name work.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WorkDetailRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WorkDetailResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("work")

    private val artworkAdapter: JsonAdapter<Artwork> =
        moshi.adapter(Artwork::class.java, emptySet(), "artwork")

    override fun fromJson(reader: JsonReader): WorkDetailResp {
        var artwork: Artwork? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Error messages carry both the property name artwork and the JSON key work, since
                // the two differ.
                0 -> artwork =
                    artworkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artwork",
                        "work", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} ends the loop with artwork still null, so this throws a
        // JsonDataException for the missing work key.
        return WorkDetailResp(
            artwork = artwork ?: throw Util.missingProperty("artwork", "work", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WorkDetailResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("work")
        artworkAdapter.toJson(writer, value_.artwork)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("WorkDetailResp").append(')')
    }
}
