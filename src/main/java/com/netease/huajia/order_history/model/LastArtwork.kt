/*
 * Holds one work's file URL, MIME type and content category. All three are nullable and are read
 * from the file_url, mime_type and file_category keys.
 */
package com.netease.huajia.order_history.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ordertype.ContentType

@JsonClass(generateAdapter = true)
data class LastArtwork(
    @Json(name = "file_url")
    val url: String?,
    @Json(name = "mime_type")
    val mimeType: String?,
    @Json(name = "file_category")
    val fileCategory: ContentType?,
)
