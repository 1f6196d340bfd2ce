/*
 * Carries the string id returned under JSON key id after publishing.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectForPublishResult(
    @Json(name = "id") val id: String
)
