/*
 * Converts AddArtistEvidenceResp to and from a JSON object whose only required key is evidence,
 * and skips any other key. The nested object is handled by the ApplyEvidence adapter obtained from
 * Moshi in the constructor.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddArtistEvidenceRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddArtistEvidenceResp>() {
    /**
     * Index 0 in fromJson's when refers to "evidence".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("evidence")

    private val evidenceAdapter: JsonAdapter<ApplyEvidence> =
        moshi.adapter(ApplyEvidence::class.java, emptySet(), "evidence")


    override fun fromJson(reader: JsonReader): AddArtistEvidenceResp {
        reader.beginObject()
        var evidence: ApplyEvidence? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped whole, so extra server fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    evidence = evidenceAdapter.fromJson(reader)
                    // An explicit null fails here; a missing key is caught after endObject.
                    if (evidence == null) {
                        throw Util.unexpectedNull(
                            "evidence",
                            "evidence",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // Also ensures evidence is smart-cast to non-null for the constructor.
        if (evidence == null) {
            throw Util.missingProperty("evidence", "evidence", reader)
        }
        return AddArtistEvidenceResp(
            evidence = evidence
        )
    }

    /**
     * A null value_ is rejected instead of writing JSON null; wrap the adapter with nullSafe() to
     * allow it.
     */
    override fun toJson(writer: JsonWriter, value_: AddArtistEvidenceResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("evidence")
        evidenceAdapter.toJson(writer, value_.evidence)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AddArtistEvidenceResp)"
    }
}
