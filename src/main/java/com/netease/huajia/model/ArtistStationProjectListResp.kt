/*
 * Wraps a project list response; the JSON array under "result" becomes projectList.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.project.Project

@JsonClass(generateAdapter = true)
data class ArtistStationProjectListResp(
    @Json(name = "result")
    val projectList: List<Project>,
)
