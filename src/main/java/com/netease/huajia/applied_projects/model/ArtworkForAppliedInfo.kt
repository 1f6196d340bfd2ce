/*
 * Holds one artwork reference, a file URL and a work id, both required strings.
 */
package com.netease.huajia.applied_projects.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworkForAppliedInfo(
    @Json(name = "file_url")
    val fileUrl: String,
    @Json(name = "work_id")
    val workId: String
)
