/*
 * Converts ApplyEvidenceResp to and from JSON with Moshi, and hands the nested object to the
 * ApplyEvidence adapter taken from the same Moshi instance. fromJson walks the object's keys,
 * keeps the last evidence value it sees, and builds the response only after the object closes.
 * toJson writes the single key back.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApplyEvidenceRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApplyEvidenceResp>() {
    /**
     * selectName returns index 0 for the evidence key and -1 for any name not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("evidence")

    private val evidenceAdapter: JsonAdapter<ApplyEvidence> = moshi.adapter(ApplyEvidence::class.java,
            emptySet(), "evidence")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ApplyEvidenceResp").append(')')
    }

    override fun fromJson(reader: JsonReader): ApplyEvidenceResp {
        var evidence: ApplyEvidence? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, while an absent key is caught after the loop
                // by missingProperty.
                0 -> evidence = evidenceAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("evidence", "evidence", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApplyEvidenceResp(
                evidence = evidence ?: throw Util.missingProperty("evidence", "evidence", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ApplyEvidenceResp?) {
        // Null values are rejected, so callers that need to write nulls must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("evidence")
        evidenceAdapter.toJson(writer, value.evidence)
        writer.endObject()
    }
}
