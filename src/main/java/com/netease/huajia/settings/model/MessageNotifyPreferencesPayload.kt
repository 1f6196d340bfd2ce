/*
 * Holds the per-scene notification settings list; each entry pairs a scene with its audience
 * preference, and both fields are non-null.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageNotifyPreferencesPayload(
    @Json(name = "notify_from_scene")
    val settings: List<Setting>
) {
    @JsonClass(generateAdapter = true)
    data class Setting(
        @Json(name = "scene_type")
        val scene: MessageNotifyScene,
        @Json(name = "notify_from")
        val preferences: MessageNotifyPreferences
    )
}
