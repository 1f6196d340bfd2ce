/*
 * Describes one work by file name, URL and integer type; file_size is the only field that may be
 * null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectWorkAddRequest(
    @Json(name = "file_name")
    val fileName: String,
    @Json(name = "file_size")
    val size: Long?,
    @Json(name = "work_url")
    val url: String,
    @Json(name = "work_type")
    val type: Int
)
