/*
 * Holds one artwork configuration choice read from JSON, with a display title, a value, an
 * optional default flag, a note and an icon.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectArtworkConfigOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    val value: String,
    @Json(name = "default")
    val isDefault: Boolean?,
    @Json(name = "note")
    val note: String?,
    @Json(name = "icon")
    val icon: String? = null,
)
