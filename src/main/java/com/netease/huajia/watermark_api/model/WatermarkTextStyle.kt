/*
 * Text style read from JSON: size and color are required, and font may be null.
 */
package com.netease.huajia.watermark_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import watermark.Font

@JsonClass(generateAdapter = true)
data class WatermarkTextStyle(
    @Json(name = "size") val size: Int,
    @Json(name = "color") val color: String,
    @Json(name = "font") val font: Font?,
    @Json(name = "stroke_width") val strokeWidth: Int = 0,
    @Json(name = "stroke_color") val strokeColor: String = "#00000000",
    @Json(name = "rotation_angle") val rotationAngle: Int = 0,
)
