/*
 * Converts between JSON objects and InvitationPreferencePayload values for Moshi. Reading walks
 * the object's keys, sends each known key to its nested adapter, skips unknown keys, and builds
 * the payload only after the object closes. Writing emits both keys in a fixed order. Both fields
 * are required and non-null.
 */
package com.netease.huajia.project_invite.model

import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class InvitationPreferencePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitationPreferencePayload>() {
    /**
     * Key order fixes the indices that selectName returns: invite_preference is 0, can_save_draft
     * is 1, and any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("invite_preference",
        "can_save_draft")

    private val projectInvitePreferenceAdapter: JsonAdapter<ProjectInvitePreference> =
        moshi.adapter(ProjectInvitePreference::class.java, emptySet(), "projectInvitePreference")

    private val canISaveDraftAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "canISaveDraft")

    /**
     * Example: {"can_save_draft":true,"x":1} sets canISaveDraft and skips x. It then fails with
     * missingProperty for invite_preference, because that key never appeared.
     */
    override fun fromJson(reader: JsonReader): InvitationPreferencePayload {
        var projectInvitePreference: ProjectInvitePreference? = null
        var canISaveDraft: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here rather than kept, so a null key and an
                // absent key both fail, each with its own error.
                0 -> projectInvitePreference = projectInvitePreferenceAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("projectInvitePreference", "invite_preference",
                        reader)
                1 -> canISaveDraft = canISaveDraftAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("canISaveDraft", "can_save_draft", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked only after endObject, so a duplicate key just overwrites the
        // earlier value.
        return InvitationPreferencePayload(
            projectInvitePreference = projectInvitePreference ?: throw
            Util.missingProperty("projectInvitePreference", "invite_preference", reader),
            canISaveDraft = canISaveDraft ?: throw
            Util.missingProperty("canISaveDraft", "can_save_draft", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: InvitationPreferencePayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("invite_preference")
        projectInvitePreferenceAdapter.toJson(writer, value_.projectInvitePreference)
        writer.name("can_save_draft")
        canISaveDraftAdapter.toJson(writer, value_.canISaveDraft)
        writer.endObject()
    }

    /**
     * Capacity 49 is exactly the length of the label this builds.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("InvitationPreferencePayload").append(')')
    }
}
