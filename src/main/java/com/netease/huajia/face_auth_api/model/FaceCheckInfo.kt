/*
 * Holds today's count and its daily maximum, read from the JSON fields today_count and today_max.
 */
package com.netease.huajia.face_auth_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FaceCheckInfo(
    @Json(name = "today_count") val todayCount: Int,
    @Json(name = "today_max") val todayMaxCount: Int,
)
