/*
 * Moshi model for a response holding award groups, a list of spec strings and an optional message.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivityAwardResp(
    @Json(name = "award_works") val awardWorkList: List<ActivityAwardWork>,
    @Json(name = "app_award_spec") val awardSpec: List<String>,
    @Json(name = "msg") val msg: String?,
)
