/*
 * Describes a printable kit: contour and front image URLs, optional back, white-ink and hole data,
 * a product category, and two optional offsets.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.json2.PrintProductType

/**
 * Only the two offsets have defaults, so they alone may be left out of a constructor call.
 */
@JsonClass(generateAdapter = true)
data class PhysicalKit(
    @Json(name = "contour_url")
    val contourUrl: String,
    @Json(name = "front_url")
    val frontUrl: String,
    @Json(name = "back_url")
    val backUrl: String?,
    @Json(name = "white_ink_url")
    val whiteInkUrl: String?,
    @Json(name = "goods_category")
    val goodsCategory: PrintProductType,
    @Json(name = "plug_offset")
    val plugOffset: Float? = null,
    @Json(name = "content_bottom_offset")
    val contentBottomOffset: Float? = null,
    @Json(name = "hole_url")
    val holeUrl: String?,
    @Json(name = "hole_center_position")
    val holeCenterPosition: HoleCenterPosition?
)
