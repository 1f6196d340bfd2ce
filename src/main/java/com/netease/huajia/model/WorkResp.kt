/*
 * Moshi-generated adapter maps one uploaded work record from snake_case JSON: review status,
 * rejection reason, description, file URL with optional crop, image type and size, invalid flag
 * and add time. Only file_crop may be null or absent, so any other missing key fails parsing.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WorkResp(
    @Json(name = "status")
    val status: Int,
    @Json(name = "reject_reason")
    val rejectReason: String,
    @Json(name = "work_desc")
    val desc: String,
    @Json(name = "uid")
    val uid: Int,
    @Json(name = "file_crop")
    val fileCrop: String?,
    @Json(name = "file_url")
    val fileUrl: String,
    @Json(name = "id")
    val id: String,
    @Json(name = "image_type")
    val imageType: String,
    @Json(name = "image_width")
    val imageWidth: Int,
    @Json(name = "image_height")
    val imageHeight: Int,
    @Json(name = "invalid")
    val invalid: Boolean,
    @Json(name = "add_time")
    val time: Long,
)
