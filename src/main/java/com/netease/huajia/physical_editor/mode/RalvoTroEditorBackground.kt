/*
 * Holds an icon string and a url string, both required, read from JSON fields of the same names.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RalvoTroEditorBackground(
    @Json(name = "icon")
    val icon: String,
    @Json(name = "url")
    val url: String,
)
