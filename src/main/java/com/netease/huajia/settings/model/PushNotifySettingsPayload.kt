/*
 * Holds the top-level push-notification settings, with the setting groups listed under
 * "app_push_scene".
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushNotifySettingsPayload(
  @Json(name = "app_push_scene") val settingGroups: List<PushNotifySettingGroup>
)
