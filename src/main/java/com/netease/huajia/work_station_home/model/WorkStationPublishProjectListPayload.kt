/*
 * Holds the project list read from a JSON object's "result" key, and the list itself must be
 * non-null.
 */
package com.netease.huajia.work_station_home.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.core.model.project.StationEmployerProject

@JsonClass(generateAdapter = true)
data class WorkStationPublishProjectListPayload(
    @Json(name = "result")
    val projects: List<StationEmployerProject>
)
