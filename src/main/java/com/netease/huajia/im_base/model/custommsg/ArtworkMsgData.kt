/*
 * Artwork message payload: file_url and work_id are required strings; image_width and image_height
 * are optional integers.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworkMsgData(
    @Json(name = "file_url")
    val fileUrl: String,
    @Json(name = "work_id")
    val artWorkId: String,
    @Json(name = "image_width")
    val imageWidth: Int?,
    @Json(name = "image_height")
    val imageHeight: Int?
): CustomMessageBase()
