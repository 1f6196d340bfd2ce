/*
 * Reads and writes the invitation page field by field. fromJson streams the object, sends each
 * known key to its delegate adapter by its index in options, and builds the payload only after the
 * object closes. toJson writes the three keys in a fixed order. The three delegate adapters are
 * fetched from the Moshi instance once, when the adapter is built, and reused for every call.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for ReceivedProjectInvitationsPayload: invites and has_more are required, extra may be null.
 */
class ReceivedProjectInvitationsPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ReceivedProjectInvitationsPayload>() {
    /**
     * The index order must match the when branches in fromJson: 0 is invites, 1 is extra, 2 is
     * has_more.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("invites", "extra", "has_more")

    private val invitationsAdapter = moshi.adapter<List<ReceivedProjectInvitation>>(
        Types.newParameterizedType(List::class.java, ReceivedProjectInvitation::class.java), emptySet(), "invitations"
    )
    private val extraAdapter =
        moshi.adapter<ReceivedProjectInvitationsPayload.Extra>(ReceivedProjectInvitationsPayload.Extra::class.java, emptySet(), "extra")
    private val hasMoreAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): ReceivedProjectInvitationsPayload {
        var invitations: List<ReceivedProjectInvitation>? = null
        var extra: ReceivedProjectInvitationsPayload.Extra? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails here at once. A key that never
                // appears is caught after the loop by missingProperty.
                0 -> invitations = invitationsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("invitations", "invites", reader)
                // There is no null check, so an explicit null leaves extra null, the same as an
                // absent key.
                1 -> extra = extraAdapter.fromJson(reader)
                2 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra keys in the
                    // object do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Duplicate keys are not rejected; each one overwrites its local, so the last value read
        // wins.
        return ReceivedProjectInvitationsPayload(
            invitations = invitations ?: throw Util.missingProperty("invitations", "invites", reader),
            extra = extra,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ReceivedProjectInvitationsPayload?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("invites")
        invitationsAdapter.toJson(writer, value.invitations)
        writer.name("extra")
        // The name is written even when extra is null. With the writer's serializeNulls off, Moshi
        // drops that name and null pair.
        extraAdapter.toJson(writer, value.extra)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(ReceivedProjectInvitationsPayload)"
}
