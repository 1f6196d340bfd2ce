/*
 * Holds one cell of a watermark: a required url plus an aspect ratio, text position and text
 * style, each left null when the JSON omits or nulls it.
 */
package com.netease.huajia.watermark_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import types.FilterConfig

@JsonClass(generateAdapter = true)
data class WatermarkCell(
    @Json(name="url")val url: String,
    @Json(name="aspect_ratio")val aspectRatio: FilterConfig?,
    @Json(name="text_position")val textPosition: WatermarkTextPosition?,
    @Json(name="text_style")val textStyle: WatermarkTextStyle?,
)
