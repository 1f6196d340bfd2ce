/*
 * Model for a titled group of push notification settings, parsed from JSON by generated Moshi
 * adapters. Each Setting has a typed id, a title, an on/off flag from "app_push_enabled", and
 * optional reminder-hour details.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import adapters.Identifiable2

@JsonClass(generateAdapter = true)
data class PushNotifySettingGroup(
    @Json(name = "title") val title: String,
    @Json(name = "scene_list") val settings: List<Setting>,
) {

    /**
     * extraInfo is nullable, so a Setting may carry no reminder details at all.
     */
    @JsonClass(generateAdapter = true)
    data class Setting(
        @Json(name = "scene_type") val id: SettingID,
        @Json(name = "title") val title: String,
        @Json(name = "app_push_enabled") val opened: Boolean,
        @Json(name = "extra_info") val extraInfo: ExtraInfo?
    ) {
        sealed class SettingID(override val id: String) : Identifiable2<String> {

            // Any setting id without a dedicated type.
            data class Value(override val id: String) : SettingID(id = id)

            // Setting for order deadlines.
            data object ORDER_DEADLINE : SettingID(id = "6")
        }
    }

    /**
     * Every field defaults to null, so any key missing from "extra_info" leaves that field null
     * instead of failing the parse.
     */
    @JsonClass(generateAdapter = true)
    data class ExtraInfo(
        @Json(name = "remind_hour") val currentRemindHour: Int? = null,
        @Json(name = "max_hour") val maxRemindHour: Int? = null,
        @Json(name = "auto_match_tip") val systemSuggestedRemindTip: String? = null,
        @Json(name = "default_hour") val defaultRemindHour: Int? = null,
    )
}
