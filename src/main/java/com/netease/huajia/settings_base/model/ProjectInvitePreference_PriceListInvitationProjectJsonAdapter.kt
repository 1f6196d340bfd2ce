/*
 * Reads and writes PriceListInvitationProject as a JSON object carrying one required boolean,
 * can_invite. fromJson loops over all names, stores the last can_invite value and discards unknown
 * names with their values. The object is built only when can_invite was present and not null;
 * otherwise an exception names the property and its JSON key. toJson refuses a null object and
 * writes can_invite alone.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

@OptIn(ExperimentalStdlibApi::class)
internal class ProjectInvitePreference_PriceListInvitationProjectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectInvitePreference.PriceListInvitationProject>() {
    private val options: JsonReader.Options = JsonReader.Options.of("can_invite")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "canInvite")

    /**
     * 72 is the exact result length: a 21-character prefix, the 50-character qualified type name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(72) {
        append("GeneratedJsonAdapter(").append("ProjectInvitePreference.PriceListInvitationProject").append(')')
            }

    override fun fromJson(reader: JsonReader): ProjectInvitePreference.PriceListInvitationProject {
        var canInvite: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for can_invite throws here, which leaves an absent key as
                // the only way canInvite stays null.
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
        // This check runs after endObject, so a missing can_invite is reported only once the whole
        // object has been read.
        return ProjectInvitePreference.PriceListInvitationProject(
            canInvite = canInvite ?: throw Util.missingProperty("canInvite", "can_invite", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectInvitePreference.PriceListInvitationProject?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("can_invite")
        booleanAdapter.toJson(writer, value_.canInvite)
        writer.endObject()
    }
}
