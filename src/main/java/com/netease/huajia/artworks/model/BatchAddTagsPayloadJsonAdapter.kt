/*
 * Reads and writes BatchAddTagsPayload as a JSON object whose one known key, result_alert, holds
 * the nested alert, which the ResultAlert adapter obtained from Moshi parses and writes. Unknown
 * keys are skipped while reading, and the payload is built only after the object closes.
 */
package com.netease.huajia.artworks.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BatchAddTagsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BatchAddTagsPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result_alert")

    private val resultAlertAdapter = moshi.adapter<BatchAddTagsPayload.ResultAlert>(BatchAddTagsPayload.ResultAlert::class.java, emptySet(), "resultAlert")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("BatchAddTagsPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): BatchAddTagsPayload {
        var _resultAlert: BatchAddTagsPayload.ResultAlert? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null fails at once because resultAlert is non-null, and a repeated
                    // key keeps the last value read.
                    _resultAlert = resultAlertAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultAlert", "result_alert", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This throw is reached only when the key was absent, since an explicit null has already
        // failed above.
        return BatchAddTagsPayload(
            resultAlert = _resultAlert ?: throw Util.missingProperty("resultAlert", "result_alert", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BatchAddTagsPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result_alert")
        // The nested object is written by the same adapter that reads it, so both directions
        // follow its rules.
        resultAlertAdapter.toJson(writer, value.resultAlert)
        writer.endObject()
    }
}
