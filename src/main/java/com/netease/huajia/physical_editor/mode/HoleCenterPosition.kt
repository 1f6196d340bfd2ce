/*
 * Point with float x and y coordinates, mapped to JSON keys of the same names.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HoleCenterPosition(
    @Json(name = "x") val x : Float,
    @Json(name = "y") val y : Float
)
