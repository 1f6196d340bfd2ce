/*
 * Moshi model of one showcased work in an application: file URL, work id and an optional crop
 * string.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplyShowWork(
    @Json(name = "file_crop")
    val crop: String? = null,
    @Json(name = "file_url")
    val fileUrl: String,
    @Json(name = "work_id")
    val workId: String,
)
