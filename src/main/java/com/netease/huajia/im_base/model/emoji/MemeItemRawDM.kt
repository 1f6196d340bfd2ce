/*
 * Holds one raw meme entry decoded by Moshi; only key has a default, so JSON may omit it, while
 * the other five fields are required.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemeItemRawDM(
    @Json(name = "key")
    val key: String = "",
    @Json(name = "category")
    val category: String,
    @Json(name = "height")
    val height: Int,
    @Json(name = "mime_type")
    val mimeType: String,
    @Json(name = "url")
    val url: String,
    @Json(name = "width")
    val width: Int
)
