/*
 * Holds the commission side of a received project, read from JSON with Moshi. Its adapter requires
 * every field except publishSource to be present and non-null.
 */
package com.netease.huajia.project_list.model

import app.order.status.ProjectType

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.core.model.user.BasicUser

@JsonClass(generateAdapter = true)
data class ReceivedProjectCommissionInfo(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val name: String,
    @Json(name = "deadline")
    val deadlineTsSecs: Long,
    @Json(name = "user")
    val demander: BasicUser,
    @Json(name = "target_type")
    val publishSource: ProjectType?,
)
