/*
 * Maps one artwork entry between JSON and AuthArtwork, where file_url and id are required strings
 * and audit_status is optional. Required fields are checked twice. A JSON null is rejected as soon
 * as it is read, and a key that never appeared is rejected after the object closes.
 */
package com.netease.huajia.auth.model

import audit.AuditStatus as AuditState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AuthDetailPayload_AuthArtworkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthDetailPayload.AuthArtwork>() {
    private val options: JsonReader.Options = JsonReader.Options.of("file_url", "audit_status", "id")

    /**
     * This non-null String adapter is shared by "file_url" and "id". Any null it still returns is
     * turned into an error by the code in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "url")

    private val auditStatusAdapter: JsonAdapter<AuditState?> =
            moshi.adapter<AuditState?>(AuditState::class.java, emptySet(), "auditStatus")

    override fun fromJson(reader: JsonReader): AuthDetailPayload.AuthArtwork {
        var url: String? = null
        var auditStatus: AuditState? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"file_url": null} fails here through Util.unexpectedNull, which
                // names both the property url and the JSON key file_url, instead of leaving url
                // null.
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
                        "file_url", reader)
                // auditStatus has no null check, so a missing or null audit_status leaves it null.
                1 -> auditStatus = auditStatusAdapter.fromJson(reader)
                2 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthDetailPayload.AuthArtwork(
            url = url ?: throw Util.missingProperty("url", "file_url", reader),
            auditStatus = auditStatus,
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthDetailPayload.AuthArtwork?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("audit_status")
        auditStatusAdapter.toJson(writer, value_.auditStatus)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    public override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("AuthDetailPayload.AuthArtwork")
                .append(')')
    }
}
