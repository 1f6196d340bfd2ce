/*
 * Holds a single required file URL, read from the file_url JSON key.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileUrl(
    @Json(name = "file_url") val fileUrl: String
)
