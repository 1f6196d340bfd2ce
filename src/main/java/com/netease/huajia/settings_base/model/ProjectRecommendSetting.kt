/*
 * Recommendation switch: type must be present and non-null in the JSON, while canShow may be
 * missing.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectRecommendSetting(
    @Json(name = "value") val type: SettingParam.SwitchValue,
    @Json(name = "can_show") val canShow: Boolean?
)
