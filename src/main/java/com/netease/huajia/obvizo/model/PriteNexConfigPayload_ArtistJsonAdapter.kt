/*
 * Reads and writes the nested PriteNexConfigPayload.Artist, whose only property, the invite
 * setting under "commission_invited_switch", is required. Unknown keys are skipped. A null or
 * absent value fails parsing with an error naming both the property and the JSON key.
 */
package com.netease.huajia.obvizo.model

import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PriteNexConfigPayload_ArtistJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriteNexConfigPayload.Artist>() {
    private val options: JsonReader.Options = JsonReader.Options.of("commission_invited_switch")

    private val projectInviteSettingAdapter: JsonAdapter<ProjectInviteSetting> =
            moshi.adapter(ProjectInviteSetting::class.java, emptySet(), "projectInviteSetting")

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("PriteNexConfigPayload.Artist").append(')')
    }

    override fun fromJson(reader: JsonReader): PriteNexConfigPayload.Artist {
        // Starts as null so that a missing key can be detected once the object has been read.
        var projectInviteSetting: ProjectInviteSetting? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null is rejected at once with unexpectedNull.
                0 -> projectInviteSetting = projectInviteSettingAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("projectInviteSetting",
                        "commission_invited_switch", reader)
            }
        }
        reader.endObject()
        // Reaching here still null means the key never appeared, which raises missingProperty.
        return PriteNexConfigPayload.Artist(
            projectInviteSetting = projectInviteSetting ?: throw Util.missingProperty("projectInviteSetting",
                    "commission_invited_switch", reader)
        )
    }

    /**
     * Null input throws instead of writing JSON null. The single key is always written.
     */
    override fun toJson(writer: JsonWriter, value: PriteNexConfigPayload.Artist?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commission_invited_switch")
        projectInviteSettingAdapter.toJson(writer, value.projectInviteSetting)
        writer.endObject()
    }
}
