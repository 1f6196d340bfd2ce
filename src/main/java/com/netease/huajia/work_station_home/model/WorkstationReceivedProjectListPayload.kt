/*
 * Wraps the Project list that sits under the JSON "result" key, and the list cannot be null.
 */
package com.netease.huajia.work_station_home.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.core.model.project.Project

@JsonClass(generateAdapter = true)
data class WorkstationReceivedProjectListPayload(
    @Json(name = "result")
    val projectList: List<Project>
)
