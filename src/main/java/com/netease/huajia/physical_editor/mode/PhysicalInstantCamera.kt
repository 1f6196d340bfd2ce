/*
 * Holds an instant camera's three pixel sizes and optional image URLs, read from JSON under
 * snake_case keys.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The three sizes are non-null and have no defaults, so JSON lacking any of them is rejected.
 */
@JsonClass(generateAdapter = true)
data class PhysicalInstantCamera(
    @Json(name = "width")
    val width: Int,
    @Json(name = "height")
    val height: Int,
    @Json(name = "blood_width")
    val bloodWidth: Int,
    @Json(name = "shadow_url")
    val shadowUrl: String?,
    @Json(name = "default_border_url")
    val defaultBorderUrl: String?,
    @Json(name = "default_back_url")
    val defaultBackUrl: String?
)
