/*
 * A sample work file read from JSON by a Moshi-generated adapter, and Java-serializable so it can
 * be passed as a whole.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * The four strings are required, so a missing or null value fails parsing; file_size and work_url
 * may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class Example(
    @Json(name="id") val id: String,
    @Json(name="file_name") val fileName: String,
    @Json(name="file_url") val fileUrl: String,
    @Json(name="work_type") val workType: String,
    @Json(name="file_size") val fileSize: Long?,
    @Json(name="work_url") val workUrl: String?,
):Serializable
