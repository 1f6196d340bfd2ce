/*
 * Four integer card measurements; the radius property maps to the JSON key radian, not radius.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhysicalCard(
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int,
    @Json(name = "blood_width") val bloodWidth: Int,
    @Json(name = "radian") val radius : Int,
)
