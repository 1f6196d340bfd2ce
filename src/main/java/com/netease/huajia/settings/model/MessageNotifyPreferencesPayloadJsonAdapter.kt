/*
 * Reads and writes MessageNotifyPreferencesPayload with Moshi, handing the notify_from_scene array
 * to a List adapter built for the nested Setting type. Reading skips unknown keys and keeps the
 * last value for a repeated key. The array is required: a null value throws inside the loop, and a
 * missing key throws after endObject. Writing emits that one key and the list.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MessageNotifyPreferencesPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<MessageNotifyPreferencesPayload>() {
    private val options = JsonReader.Options.of(
        "notify_from_scene"
    )
    /**
     * Each element goes through Moshi's adapter for Setting, so a failure on any entry fails the
     * whole payload.
     */
    private val settingsAdapter = moshi.adapter<List<MessageNotifyPreferencesPayload.Setting>>(
        Types.newParameterizedType(List::class.java, MessageNotifyPreferencesPayload.Setting::class.java),
        emptySet(),
        "settings"
    )

    override fun fromJson(reader: JsonReader): MessageNotifyPreferencesPayload {
        var settings: List<MessageNotifyPreferencesPayload.Setting>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    settings = settingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("settings", "notify_from_scene", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array is valid and produces an empty settings list.
        return MessageNotifyPreferencesPayload(
            settings = settings ?: throw Util.missingProperty("settings", "notify_from_scene", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageNotifyPreferencesPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notify_from_scene")
        settingsAdapter.toJson(writer, value.settings)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"MessageNotifyPreferencesPayload"})"
    }
}
