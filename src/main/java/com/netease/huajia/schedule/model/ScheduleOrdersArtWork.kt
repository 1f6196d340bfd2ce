/*
 * Describes an artwork file by URL, optional MIME type and optional ContentType, mapped from
 * snake_case JSON keys.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ordertype.ContentType

@JsonClass(generateAdapter = true)
data class ScheduleOrdersArtWork(
    @Json(name = "file_url")
    val url: String,
    @Json(name = "mime_type")
    val mimeType: String?,
    @Json(name = "file_category")
    val fileCategory: ContentType?,
)
