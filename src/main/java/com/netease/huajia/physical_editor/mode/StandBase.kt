/*
 * Carries a required integer width and height, each keyed by its own name in JSON.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StandBase(
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int,
)
