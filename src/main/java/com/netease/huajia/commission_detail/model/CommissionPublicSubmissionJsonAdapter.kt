/*
 * Reads and writes CommissionPublicSubmission as a JSON object with two required keys, id and
 * artist. The artist object is handed to the AppliedArtist adapter that Moshi supplies, and
 * unknown keys are skipped.
 */
package com.netease.huajia.commission_detail.model

import com.netease.huajia.projects.model.AppliedArtist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionPublicSubmissionJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionPublicSubmission>() {

    private val options = JsonReader.Options.of("id", "artist")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val artistAdapter: JsonAdapter<AppliedArtist> = moshi.adapter(AppliedArtist::class.java, emptySet(), "artist")

    override fun fromJson(reader: JsonReader): CommissionPublicSubmission {
        var id: String? = null
        var artist: AppliedArtist? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for id or artist fails at once with unexpectedNull. A key that never
                // appears fails after endObject, with missingProperty.
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    artist = artistAdapter.fromJson(reader)
                    if (artist == null) {
                        throw Util.unexpectedNull("artist", "artist", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Both values are non-null here unless their keys were absent, which the elvis checks turn
        // into missingProperty errors.
        return CommissionPublicSubmission(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            artist = artist ?: throw Util.missingProperty("artist", "artist", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommissionPublicSubmission?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Always writes both keys, in the order id and then artist.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("artist")
        artistAdapter.toJson(writer, value_.artist)
        writer.endObject()
    }

    override fun toString(): String {
        // 48 is the exact length: 21 prefix characters, 26 for the class name and the parenthesis.
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("CommissionPublicSubmission").append(')')
        }
    }

}
