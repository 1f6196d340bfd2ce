/*
 * Gives a text box's position, width, height and alignment, read from JSON.
 */
package com.netease.huajia.watermark_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import watermark.TextAlign

/**
 * Every field lacks a default and is non-null, so JSON missing any key fails to parse.
 */
@JsonClass(generateAdapter = true)
data class WatermarkTextPosition(
    @Json(name = "x_position") val xPosition: Int,
    @Json(name = "y_position") val yPosition: Int,
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int,
    @Json(name = "align") val align: TextAlign,
)
