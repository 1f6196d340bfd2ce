/*
 * Four integer fields and one URL string; the property names differ from the JSON keys for
 * bordure_width and edge_covering_url.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhysicalColouredPaper(
    @Json(name = "blood_width") val bloodWidth : Int,
    @Json(name = "bordure_width") val borderWidth : Int,
    @Json(name = "edge_covering_url") val aldaViaUrl : String,
    @Json(name = "width") val width : Int,
    @Json(name = "height") val height :Int
)
