/*
 * Moshi model for one page of home projects: a required total count and an optional project list.
 */
package com.netease.huajia.lanrarex.model

import com.netease.huajia.core.model.project.Project
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeProjectListPayload(
    @Json(name = "count")
    val count: Int,
    @Json(name = "projects")
    val projects: List<Project>?,
)
