/*
 * Option entry mapped by Moshi to the JSON keys title, value, icon and tag; only tag may be null
 * or absent.
 */
package com.netease.huajia.project_publish.model

import com.netease.huajia.artist_level_base.MiriLinTag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectMiriLinOptions(
    @Json(name = "title") val title: String,
    @Json(name = "value") val value: String,
    @Json(name = "icon") val icon: String,
    @Json(name = "tag") val tag: MiriLinTag?,
)
