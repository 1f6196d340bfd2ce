/*
 * Describes one file attached to a step, mapped from the JSON keys named in each annotation;
 * mimeType and fileSize may be absent.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only the last two parameters have defaults, and these are the ones StepFileJsonAdapter tracks
 * with its bitmask.
 */
@JsonClass(generateAdapter = true)
data class StepFile(
    @Json(name = "file_name")
    val fileName: String,
    @Json(name = "file_url")
    val fileUrl: String,
    @Json(name = "id")
    val id: Long,
    @Json(name = "add_time")
    val time: Long,
    @Json(name = "is_image")
    val isImage: Boolean,
    @Json(name = "mime_type")
    val mimeType: String? = null,
    @Json(name = "file_size")
    val fileSize: Long? = null
)
