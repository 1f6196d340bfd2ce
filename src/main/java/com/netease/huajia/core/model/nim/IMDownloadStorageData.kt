/*
 * Holds one optional URI string, read from and written to the "uri_string" key.
 */
package com.netease.huajia.core.model.nim

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IMDownloadStorageData(
    @Json(name = "uri_string")
    val uriString: String?,
)
