/*
 * Moshi-serializable upload payload for one delivered artwork file: its URL, name, size and MIME
 * type sent as file_type, with image width and height that may be null.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductDeliveryArtworkUploadParams(
    @Json(name = "file_url") val fileUrl: String,
    @Json(name = "file_name") val fileName: String,
    @Json(name = "file_size") val fileSize: Long,
    @Json(name = "file_type") val mimeType: String,
    @Json(name = "file_width") val imageWidth: Int?,
    @Json(name = "file_height") val imageHeight: Int?
)
