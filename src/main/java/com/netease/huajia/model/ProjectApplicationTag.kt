/*
 * Holds a nullable tag name from JSON "tag" and a nullable integer id.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProjectApplicationTag(
    @Json(name = "tag") val tagName: String?,
    @Json(name = "id") val id: Int?
):Serializable
