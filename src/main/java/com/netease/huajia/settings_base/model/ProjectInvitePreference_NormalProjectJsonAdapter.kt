/*
 * Reads and writes NormalProject as a JSON object whose only property is the required boolean
 * can_invite. fromJson walks all names, takes the value of the last can_invite it sees and skips
 * every other name and its value. A null value or a missing key throws instead of yielding an
 * object. toJson throws for a null object and otherwise writes the single key.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

@OptIn(ExperimentalStdlibApi::class)
internal class ProjectInvitePreference_NormalProjectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectInvitePreference.NormalProject>() {
    private val options: JsonReader.Options = JsonReader.Options.of("can_invite")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "canInvite")

    /**
     * Capacity 59 matches the result exactly: a 21-character prefix, the 37-character qualified
     * type name and the closing parenthesis.
     */
    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("ProjectInvitePreference.NormalProject").append(')') }

    override fun fromJson(reader: JsonReader): ProjectInvitePreference.NormalProject {
        var canInvite: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is refused here, so a null canInvite after the loop means only that
                // the key was missing.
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
        // The missing-key failure is raised only after endObject has consumed the rest of the
        // object.
        return ProjectInvitePreference.NormalProject(
            canInvite = canInvite ?: throw Util.missingProperty("canInvite", "can_invite", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectInvitePreference.NormalProject?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("can_invite")
        booleanAdapter.toJson(writer, value_.canInvite)
        writer.endObject()
    }
}
