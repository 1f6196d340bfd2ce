/*
 * Wraps an optional list of searched projects, which stays null when the JSON has no projects key.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectSearchResultPayload(
    @Json(name = "projects")
    val projects: List<SearchedProject>?
)
