/*
 * Holds a title string and a list of note strings, the list under JSON key "note_list".
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectTargetedPublishTips(
    @Json(name = "title") val title: String,
    @Json(name = "note_list") val tips: List<String>,
)
