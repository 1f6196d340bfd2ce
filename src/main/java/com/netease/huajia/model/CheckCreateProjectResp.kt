/*
 * Decodes a nullable project id and the "business_type" integer, exposed as projectType.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckCreateProjectResp(
    @Json(name = "project_id") val projectId: String?,
    @Json(name = "business_type") val projectType: Int,
)
