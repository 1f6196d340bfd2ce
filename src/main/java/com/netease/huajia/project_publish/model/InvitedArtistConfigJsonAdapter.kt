/*
 * Reads and writes InvitedArtistConfig as a JSON object whose only recognized key, "max_count", is
 * mandatory. Decoding runs through the Int adapter Moshi supplies, and any other key is skipped.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InvitedArtistConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitedArtistConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("max_count")

    private val maxCountAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "maxCount")

    override fun fromJson(reader: JsonReader): InvitedArtistConfig {
        var maxCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null result fails here via unexpectedNull instead of leaving maxCount
                    // null.
                    maxCount = maxCountAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxCount", "max_count", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The local is nullable only to tell "never seen" apart from a real value. If "max_count"
        // never appeared, as in {}, missingProperty is thrown here.
        return InvitedArtistConfig(
            maxCount = maxCount ?: throw Util.missingProperty("maxCount", "max_count", reader),
        )
    }

    /**
     * A null config is rejected; callers that may pass null need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: InvitedArtistConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("max_count")
        maxCountAdapter.toJson(writer, value_.maxCount)
        writer.endObject()
    }

    /**
     * 41 = 21 for "GeneratedJsonAdapter(" + 19 for "InvitedArtistConfig" + 1 for ")".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("InvitedArtistConfig").append(')')
    }
}
