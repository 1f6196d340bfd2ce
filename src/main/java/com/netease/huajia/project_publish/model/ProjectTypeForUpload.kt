/*
 * Holds one string id, read and written under JSON key "id".
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectTypeForUpload(
    @Json(name = "id") val id: String,
)
