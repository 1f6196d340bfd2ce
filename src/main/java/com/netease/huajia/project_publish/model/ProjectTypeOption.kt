/*
 * Pairs a required string id with a required string name, under JSON keys "id" and "name".
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectTypeOption(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String
)
