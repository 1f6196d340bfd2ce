/*
 * Decodes a count and a projects list that may be null, which callers must handle.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.project.Project

@JsonClass(generateAdapter = true)
data class EmployerProjectListResp(
    @Json(name = "count") val count: Int,
    @Json(name = "projects") val projects: List<Project>?,
)
