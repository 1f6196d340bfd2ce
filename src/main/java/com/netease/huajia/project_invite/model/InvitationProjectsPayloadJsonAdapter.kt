/*
 * Reads and writes InvitationProjectsPayload, whose only content is the commission_list array.
 * Decoding the array is handed to a List adapter built from the InvitationProject element type, so
 * each element goes through the InvitationProject adapter that Moshi resolves. All other keys are
 * skipped.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class InvitationProjectsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitationProjectsPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("commission_list")

    /**
     * Types.newParameterizedType keeps the element type, which a plain List class literal would
     * lose to erasure.
     */
    private val projectsAdapter: JsonAdapter<List<InvitationProject>> = moshi.adapter(Types.newParameterizedType(List::class.java, InvitationProject::class.java), emptySet(), "projects")

    override fun fromJson(reader: JsonReader): InvitationProjectsPayload {
        var projects: List<InvitationProject>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null list throws, while an empty array yields an empty list.
                0 -> projects = projectsAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("projects", "commission_list", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent commission_list fails here, after the whole object is read, so unknown keys
        // before or after it do not matter.
        return InvitationProjectsPayload(
            projects = projects ?: throw Util.missingProperty("projects", "commission_list",
                reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: InvitationProjectsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commission_list")
        projectsAdapter.toJson(writer, value_.projects)
        writer.endObject()
    }

    /**
     * 47 matches the label length.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("InvitationProjectsPayload").append(')')
    }
}
