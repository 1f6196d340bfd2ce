/*
 * Groups a required list of tags, a required boolean read from "not_designer_tag" and a required
 * title.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectApplications(
        @Json(name = "tag") val tags:List<ProjectApplicationTag>,
        @Json(name = "not_designer_tag") val showDesigner:Boolean,
        @Json(name = "title") val title:String
)
