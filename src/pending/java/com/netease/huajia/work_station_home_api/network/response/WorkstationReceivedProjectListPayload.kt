/*
 * Carries the list of Project values found under the JSON "result" key, and this list is
 * non-nullable.
 */
package com.netease.huajia.work_station_home_api.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.core.model.project.Project

@JsonClass(generateAdapter = true)
data class WorkstationReceivedProjectListPayload(
    @Json(name = "result")
    val projectList: List<Project>
)
