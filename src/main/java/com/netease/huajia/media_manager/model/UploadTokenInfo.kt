/*
 * Holds the four string fields of an upload token, each mapped from a snake_case JSON key for
 * Moshi.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadTokenInfo(
    @Json(name = "object_name")
    val objectName: String,
    @Json(name = "bucket_name")
    val bucketName: String,
    @Json(name = "file_url")
    val fileUrl: String,
    @Json(name = "token")
    val token: String
)
