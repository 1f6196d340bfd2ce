/*
 * Holds two required integers, imageWidth and imageHeight, read from the image_width and
 * image_height JSON keys.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SkinPreDecodedInfo(
    @Json(name = "image_width")
    val imageWidth : Int,
    @Json(name = "image_height")
    val imageHeight: Int,
)
