/*
 * Holds three optional lists of filter tags read from JSON; each list stays null when its key is
 * absent from the object.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectFilterPayload(
    @Json(name = "personal_preferences")
    val personalPreferences: List<ProjectFilterTag>?,
    @Json(name = "personal_type_tag")
    val personalTypeTags: List<ProjectFilterTag>?,
    @Json(name = "personal_fast_filter")
    val personalFastFilter: List<ProjectFilterTag>?
)
