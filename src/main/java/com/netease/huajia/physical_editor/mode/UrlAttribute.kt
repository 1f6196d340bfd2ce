/*
 * Carries integer width, height and dpi; dpi defaults to 300 when the JSON omits it.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UrlAttribute(
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int,
    @Json(name = "dpi") val dpi: Int = 300,
)
