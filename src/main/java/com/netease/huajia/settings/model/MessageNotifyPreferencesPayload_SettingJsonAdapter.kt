/*
 * Converts MessageNotifyPreferencesPayload.Setting to and from a JSON object with Moshi. The key
 * "scene_type" maps to scene and "notify_from" maps to preferences. Each value is read and written
 * through a delegate adapter taken from the Moshi instance at construction. fromJson accepts the
 * keys in any order and ignores unknown ones, but both fields must end up present and non-null.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MessageNotifyPreferencesPayload_SettingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageNotifyPreferencesPayload.Setting>() {
    /**
     * The order of the names sets what selectName returns: 0 for "scene_type", 1 for
     * "notify_from", and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("scene_type", "notify_from")

    private val sceneAdapter: JsonAdapter<MessageNotifyScene> =
        moshi.adapter(MessageNotifyScene::class.java, emptySet(), "scene")

    private val preferencesAdapter: JsonAdapter<MessageNotifyPreferences> =
        moshi.adapter(MessageNotifyPreferences::class.java, emptySet(), "preferences")

    override fun fromJson(reader: JsonReader): MessageNotifyPreferencesPayload.Setting {
        var scene: MessageNotifyScene? = null
        var preferences: MessageNotifyPreferences? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once, naming both the property and its JSON key.
                // A repeated key simply overwrites the earlier value.
                0 -> scene = sceneAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "scene",
                    "scene_type",
                    reader
                )

                1 -> preferences = preferencesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "preferences",
                    "notify_from",
                    reader
                )

                -1 -> {
                    // An unknown key is consumed name first, then value, so the loop resumes at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null, and missingProperty then throws
        // instead of building a partial Setting.
        return MessageNotifyPreferencesPayload.Setting(
            scene = scene ?: throw Util.missingProperty("scene", "scene_type", reader),
            preferences = preferences ?: throw Util.missingProperty(
                "preferences",
                "notify_from",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageNotifyPreferencesPayload.Setting?) {
        // A null value cannot be written here; a nullable value needs nullSafe() around this
        // adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("scene_type")
        sceneAdapter.toJson(writer, value.scene)
        writer.name("notify_from")
        preferencesAdapter.toJson(writer, value.preferences)
        writer.endObject()
    }

    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("MessageNotifyPreferencesPayload.Setting")
        append(')')
    }
}
