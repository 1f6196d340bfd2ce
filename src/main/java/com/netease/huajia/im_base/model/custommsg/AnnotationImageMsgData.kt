/*
 * Image details for an annotation-image message: URL, pixel width and height, and MIME type, all
 * required with no defaults.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AnnotationImageMsgData(
    @Json(name = "image_url") val imageUrl: String,
    @Json(name = "image_width") val imageWidth: Int,
    @Json(name = "image_height") val imageHeight: Int,
    @Json(name = "mime_type") val mimeType: String,
)
