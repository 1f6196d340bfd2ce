/*
 * Wraps a UserSetting under the JSON key settings for Moshi conversion.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSettingsPayload(
    @Json(name = "settings") val setting: UserSetting
)
