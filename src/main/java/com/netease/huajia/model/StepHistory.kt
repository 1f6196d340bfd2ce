/*
 * Holds one history entry for a step, with a required numeric status and optional description and
 * review text.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StepHistory(
    @Json(name = "status")
    val status: Int,
    @Json(name = "status_desc")
    val statusDesc: String?,
    @Json(name = "review_info")
    val reviewInfo: String?
)
