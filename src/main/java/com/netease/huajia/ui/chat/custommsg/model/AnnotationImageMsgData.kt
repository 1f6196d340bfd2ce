/*
 * Image details made of a URL, a pixel width and height, and a MIME type. Every field must be
 * present and non-null when parsed.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnnotationImageMsgData(
    @Json(name = "image_url")
    val imageUrl: String,
    @Json(name = "image_width")
    val imageWidth: Int,
    @Json(name = "image_height")
    val imageHeight: Int,
    @Json(name = "mime_type")
    val mimeType: String
)
