/*
 * Holds the list of ProjectTypeOption entries that JSON carries under the key "labels".
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectTypeConfig(
    @Json(name = "labels") val projectTypeTags: List<ProjectTypeOption>,
)
