/*
 * Holds one history record decoded from JSON through Moshi; when review_info is absent, info
 * defaults to an empty string.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HistoryStep(
    @Json(name = "id") val id: Int,
    @Json(name = "status") val status: Int,
    @Json(name = "review_info") val info: String? = "",
    @Json(name = "upload_step") val uploadStep: Int,
    @Json(name = "upload_num") val uploadNum: Int,
    @Json(name = "add_time") val time: Long
)
