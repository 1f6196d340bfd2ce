/*
 * Moshi adapter reads the employer's station projects from the JSON result array into projects.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.project.StationEmployerProject

@JsonClass(generateAdapter = true)
data class WorkstationProjectListResp(
    @Json(name = "result")
    val projects: List<StationEmployerProject>
)
