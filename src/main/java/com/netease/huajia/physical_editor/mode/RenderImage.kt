/*
 * Holds one required image URL, read from the JSON key url.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RenderImage(
    @Json(name = "url") val url: String,
)
