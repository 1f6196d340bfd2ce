/*
 * Converts a single evidence entry between JSON and AuthEvidence, with two required string keys,
 * file_url and id. Both follow the same rule. An explicit null fails while reading, and an absent
 * key fails once the object is closed.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AuthDetailPayload_AuthEvidenceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthDetailPayload.AuthEvidence>() {
    /**
     * Index 0 is "file_url" and index 1 is "id", which match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_url", "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "url")

    override fun fromJson(reader: JsonReader): AuthDetailPayload.AuthEvidence {
        var url: String? = null
        var evidenceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
                        "file_url", reader)
                // The JSON key "id" fills evidenceId. The error names both, so a failure points to
                // the JSON key as well as the Kotlin property.
                1 -> evidenceId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("evidenceId", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthDetailPayload.AuthEvidence(
            url = url ?: throw Util.missingProperty("url", "file_url", reader),
            evidenceId = evidenceId ?: throw Util.missingProperty("evidenceId", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthDetailPayload.AuthEvidence?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("id")
        stringAdapter.toJson(writer, value_.evidenceId)
        writer.endObject()
    }

    /**
     * 52 is the exact length of the result: 21 for the prefix, 30 for
     * "AuthDetailPayload.AuthEvidence" and 1 for ')'.
     */
    public override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("AuthDetailPayload.AuthEvidence")
                .append(')')
    }
}
