/*
 * Reads and writes the EvidenceInfo section: optional tips, a list of AuthEvidence entries under
 * authed_evidences, and an optional describe_url. Each list element is parsed by the AuthEvidence
 * adapter that Moshi finds for the list type. An exception from one entry therefore fails the
 * whole section. Values collect in locals and become an EvidenceInfo only after endObject.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class AuthDetailPayload_EvidenceInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthDetailPayload.EvidenceInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tips", "authed_evidences", "describe_url")

    /**
     * One nullable String adapter is reused for "tips" and "describe_url".
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "tips")

    /**
     * A parameterized List<AuthEvidence> type lets Moshi supply the element adapter. The list may
     * be absent, which leaves authEvidences null.
     */
    private val authEvidencesAdapter: JsonAdapter<List<AuthDetailPayload.AuthEvidence>?> =
            moshi.adapter<List<AuthDetailPayload.AuthEvidence>?>(Types.newParameterizedType(List::class.java,
            AuthDetailPayload.AuthEvidence::class.java), emptySet(), "authEvidences")

    override fun fromJson(reader: JsonReader): AuthDetailPayload.EvidenceInfo {
        var tips: String? = null
        var authEvidences: List<AuthDetailPayload.AuthEvidence>? = null
        var explanationUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tips = stringAdapter.fromJson(reader)
                1 -> authEvidences = authEvidencesAdapter.fromJson(reader)
                // describe_url goes into explanationUrl. If the key is repeated in the object, the
                // last value wins.
                2 -> explanationUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthDetailPayload.EvidenceInfo(
            tips = tips,
            authEvidences = authEvidences,
            explanationUrl = explanationUrl,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthDetailPayload.EvidenceInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tips")
        stringAdapter.toJson(writer, value_.tips)
        writer.name("authed_evidences")
        // A null list is passed straight on, so null handling is left to the list adapter.
        authEvidencesAdapter.toJson(writer, value_.authEvidences)
        writer.name("describe_url")
        stringAdapter.toJson(writer, value_.explanationUrl)
        writer.endObject()
    }

    public override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("AuthDetailPayload.EvidenceInfo")
                .append(')')
    }
}
