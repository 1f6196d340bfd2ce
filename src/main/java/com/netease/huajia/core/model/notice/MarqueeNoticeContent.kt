/*
 * One notice: text and unique_id are required strings, while link, type and position may be null
 * or missing in the JSON.
 */
package com.netease.huajia.core.model.notice

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model3.HomePage
import app.model3.TimeRange

@JsonClass(generateAdapter = true)
data class MarqueeNoticeContent(
    @Json(name = "text") val text: String,
    @Json(name = "link") val link: String?,
    @Json(name = "type") val type: TimeRange?,
    @Json(name = "position") val position: HomePage?,
    @Json(name = "unique_id") val id: String
)
