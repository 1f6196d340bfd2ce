/*
 * Converts a UserSettingsPayload to and from a JSON object whose one known key, settings, holds
 * the UserSetting, and hands that nested object to the adapter Moshi supplies for UserSetting.
 * Unlike the nested settings, this value is required: parsing fails when settings is absent or
 * null.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserSettingsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserSettingsPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("settings")

    private val settingAdapter: JsonAdapter<UserSetting> =
        moshi.adapter(
            UserSetting::class.java, emptySet(), "setting"
        )

    /**
     * Failures take two routes. {"settings":null} throws at once through Util.unexpectedNull,
     * while {} gets through the loop and throws through Util.missingProperty when the payload is
     * built. Any other key is skipped.
     */
    override fun fromJson(reader: JsonReader): UserSettingsPayload {
        var setting: UserSetting? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The elvis turns a null result from the UserSetting adapter into an error,
                // because settingAdapter is declared non-null and the payload field cannot hold
                // null.
                0 -> setting = settingAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "setting", "settings", reader
                    )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserSettingsPayload(
            setting ?: throw Util.missingProperty(
                "setting", "settings", reader
            ),
        )
    }


    override fun toJson(
        writer: JsonWriter,
        value: UserSettingsPayload?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("settings")
        settingAdapter.toJson(writer, value.setting)
        writer.endObject()
    }

    /**
     * The capacity 41 is the length of "GeneratedJsonAdapter(" (21) plus "UserSettingsPayload"
     * (19) plus ")" (1).
     */
    override fun toString(): String =
        buildString(41) { append("GeneratedJsonAdapter(").append("UserSettingsPayload").append(')') }
}
