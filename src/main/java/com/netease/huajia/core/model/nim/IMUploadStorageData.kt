/*
 * Holds three optional strings stored under "file_path", "cover_file_path" and "uri_string", any
 * of which may be absent.
 */
package com.netease.huajia.core.model.nim

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IMUploadStorageData(
    @Json(name = "file_path")
    val filePath: String?,
    @Json(name = "cover_file_path")
    val coverFilePath: String?,
    @Json(name = "uri_string")
    val uriString: String?,
)
