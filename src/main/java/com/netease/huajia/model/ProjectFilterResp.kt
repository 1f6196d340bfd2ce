/*
 * Holds six tag lists, each read from the JSON key named in its @Json annotation. The first list
 * holds BusinessTypeTag items and the rest ProjectFilterTag items; all are nullable.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectFilterResp(
    @Json(name = "type_tag") val businessTypeTags: List<BusinessTypeTag>?,
    @Json(name = "style_tag") val businessStyleTags: List<ProjectFilterTag>?,
    @Json(name = "fast_filter") val businessFastFilter: List<ProjectFilterTag>?,
    @Json(name = "personal_preferences") val personalPreferences: List<ProjectFilterTag>?,
    @Json(name = "personal_type_tag") val personalTypeTags: List<ProjectFilterTag>?,
    @Json(name = "personal_fast_filter") val personalFastFilter: List<ProjectFilterTag>?,
)
