/*
 * Wraps the project identifier string from the JSON field project_id.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateProjectIdResp(
    @Json(name = "project_id")
    val projectId: String
)
