/*
 * Artwork payload in which the file URL and artwork id are required strings, while image width and
 * height may be null or missing.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworkMsgData(
    @Json(name = "file_url") val fileUrl: String,
    @Json(name = "work_id") val artWorkId: String,
    @Json(name = "image_width") val imageWidth: Int?,
    @Json(name = "image_height") val imageHeight: Int?
) : BaseMessageData()
