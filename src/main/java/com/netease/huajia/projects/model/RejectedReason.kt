/*
 * Describes one reject reason; the JSON "note" maps to the nullable description, while title and
 * type are required.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RejectedReason(
    @Json(name = "title")
    val title: String,

    @Json(name = "type")
    val type: String,

    @Json(name = "note")
    val description: String?,
)
