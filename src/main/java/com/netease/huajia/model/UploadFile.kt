/*
 * Maps file_url and an optional extra_info object from JSON.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadFile(
    @Json(name = "file_url") val url: String,
    @Json(name = "extra_info") val extraInfo: UploadFileExtraInfo?,
)
