/*
 * Top-level project detail response that bundles the project, plans, artists, employer and order.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * canModify defaults to null, which the generated adapter uses when can_edit_summary is absent.
 */
@JsonClass(generateAdapter = true)
data class ProjectDetailResp(
    @Json(name = "project")
    val project: ProjectDetail,
    @Json(name = "plans")
    val plans: List<Plan>,
    @Json(name = "artist")
    val artists: List<ApplyArtist>,
    @Json(name = "employer")
    val employer: ProjectEmployer,
    @Json(name = "order")
    val order: Order,
    @Json(name = "can_edit_summary")
    val canModify: Boolean? = null
)
