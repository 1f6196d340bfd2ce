/*
 * Holds one artwork purpose choice from JSON: a title, a value, an optional default flag and an
 * optional list of notes.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectArtworkPurposeOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    val value: String,
    @Json(name = "default")
    val isDefault: Boolean?,
    @Json(name = "note_list")
    val notes: List<String>?,
)
