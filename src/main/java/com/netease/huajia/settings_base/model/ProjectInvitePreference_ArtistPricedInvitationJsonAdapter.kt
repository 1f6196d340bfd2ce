/*
 * Reads and writes ArtistPricedInvitation as a JSON object holding one required boolean,
 * can_invite. fromJson scans every name, keeps the last can_invite value and skips any other name
 * together with its value. A null value or a missing key ends in an exception instead of an
 * object. toJson rejects a null object and always writes exactly that one key.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

@OptIn(ExperimentalStdlibApi::class)
internal class ProjectInvitePreference_ArtistPricedInvitationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectInvitePreference.ArtistPricedInvitation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("can_invite")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "canInvite")

    /**
     * Capacity 68 is the exact result length: 21 characters of prefix, 46 of the qualified type
     * name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(").append("ProjectInvitePreference.ArtistPricedInvitation").append(')')
            }

    override fun fromJson(reader: JsonReader): ProjectInvitePreference.ArtistPricedInvitation {
        var canInvite: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value fails at once with the JSON path, so if canInvite is still null
                // after the loop, the key never appeared.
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
        // The missing-key check runs only after endObject, so the whole object is consumed before
        // the failure is reported.
        return ProjectInvitePreference.ArtistPricedInvitation(
            canInvite = canInvite ?: throw Util.missingProperty("canInvite", "can_invite", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectInvitePreference.ArtistPricedInvitation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("can_invite")
        booleanAdapter.toJson(writer, value_.canInvite)
        writer.endObject()
    }
}
