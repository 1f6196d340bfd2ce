/*
 * Models one cover image as decoded from JSON by Moshi, with snake_case keys mapped to properties;
 * only id and mimeType must be present and non-null.
 */
package com.netease.huajia.closet_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClosetCoverImage(
    @Json(name = "id") val id: String,
    @Json(name = "public_file_url") val publicUrl: String?,
    @Json(name = "private_file_url") val privateUrl: String?,
    @Json(name = "file_width") val imageWidth: Int?,
    @Json(name = "file_height") val imageHeight: Int?,
    @Json(name = "file_size") val size: Long?,
    @Json(name = "mime_type") val mimeType: String,
    @Json(name = "order_work_id") val orderWorkId: Int?,
) {
    // Falls back to the private URL when no public one is set.
    val fileUrl: String? = if (publicUrl.isNullOrBlank()) {
        privateUrl
    } else {
        publicUrl
    }

    companion object {

    }
}
