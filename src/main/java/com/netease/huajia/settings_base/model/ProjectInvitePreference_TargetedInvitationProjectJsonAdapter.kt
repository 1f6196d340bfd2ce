/*
 * Reads and writes TargetedInvitationProject as a JSON object containing just the required boolean
 * can_invite. fromJson checks each name against a one-name options table, lets a repeated
 * can_invite overwrite the earlier value and skips anything else together with its value. A null
 * or missing can_invite raises an exception instead of producing an object. toJson throws for a
 * null object and writes only can_invite.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

@OptIn(ExperimentalStdlibApi::class)
internal class ProjectInvitePreference_TargetedInvitationProjectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectInvitePreference.TargetedInvitationProject>() {
    private val options: JsonReader.Options = JsonReader.Options.of("can_invite")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "canInvite")

    /**
     * Capacity 71 equals the exact output length: a 21-character prefix, the 49-character
     * qualified type name and one parenthesis.
     */
    override fun toString(): String = buildString(71) {
        append("GeneratedJsonAdapter(").append("ProjectInvitePreference.TargetedInvitationProject").append(')')
            }

    override fun fromJson(reader: JsonReader): ProjectInvitePreference.TargetedInvitationProject {
        var canInvite: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Refusing a JSON null here means that a canInvite still null after the loop can
                // only mean the key was absent.
                0 -> canInvite = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("canInvite", "can_invite", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The absent-key failure comes after endObject, once the reader has moved past the whole
        // object.
        return ProjectInvitePreference.TargetedInvitationProject(
            canInvite = canInvite ?: throw Util.missingProperty("canInvite", "can_invite", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectInvitePreference.TargetedInvitationProject?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("can_invite")
        booleanAdapter.toJson(writer, value_.canInvite)
        writer.endObject()
    }
}
