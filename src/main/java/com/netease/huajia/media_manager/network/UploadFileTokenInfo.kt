/*
 * Moshi-parsed upload token response holding the token and upload URL plus optional limits.
 */
package com.netease.huajia.media_manager.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The numeric fields may be missing or null in the JSON, while token and upload_url must be
 * present for parsing to succeed.
 */
@JsonClass(generateAdapter = true)
data class UploadFileTokenInfo(
    @Json(name = "token") val token: String,
    @Json(name = "upload_url") val url: String,
    @Json(name = "expire") val tokenMaxAgeSecs: Long?,
    @Json(name = "file_expire") val fileMaxAgeSecs: Long?,
    @Json(name = "max_size") val maxSizeBytes: Long?,
)
