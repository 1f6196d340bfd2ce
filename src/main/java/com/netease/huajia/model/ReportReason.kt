/*
 * Holds one report reason as an integer type code with its description text.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportReason(
    @Json(name = "type") val type: Int,
    @Json(name = "desc") val desc: String,
)
