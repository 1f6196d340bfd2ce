/*
 * Pairs an icon string with a URL string, both required when read from JSON.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RalvoTroResource(
    @Json(name = "icon")
    val icon: String,
    @Json(name = "url")
    val url: String
)
