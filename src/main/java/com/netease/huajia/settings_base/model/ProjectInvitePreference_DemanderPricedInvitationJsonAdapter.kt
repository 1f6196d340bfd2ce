/*
 * Reads and writes DemanderPricedInvitation as a JSON object with a single required boolean,
 * can_invite. During reading, every name is matched against a one-entry options table, a later
 * can_invite overwrites an earlier one, and unknown names are skipped along with their values.
 * Both a JSON null and an absent key cause an exception rather than a default. Writing fails for a
 * null object and otherwise emits only can_invite.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

@OptIn(ExperimentalStdlibApi::class)
internal class ProjectInvitePreference_DemanderPricedInvitationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectInvitePreference.DemanderPricedInvitation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("can_invite")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "canInvite")

    /**
     * 70 is the exact length of the result: 21 for the prefix, 48 for the qualified type name and
     * 1 for the parenthesis.
     */
    override fun toString(): String = buildString(70) {
        append("GeneratedJsonAdapter(").append("ProjectInvitePreference.DemanderPricedInvitation").append(')')
            }

    override fun fromJson(reader: JsonReader): ProjectInvitePreference.DemanderPricedInvitation {
        var canInvite: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Rejecting null here means a value of null after the loop can only come from an
                // absent key.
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
        // missingProperty reports both the Kotlin name canInvite and the JSON name can_invite once
        // the object has been fully read.
        return ProjectInvitePreference.DemanderPricedInvitation(
            canInvite = canInvite ?: throw Util.missingProperty("canInvite", "can_invite", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectInvitePreference.DemanderPricedInvitation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("can_invite")
        booleanAdapter.toJson(writer, value_.canInvite)
        writer.endObject()
    }
}
