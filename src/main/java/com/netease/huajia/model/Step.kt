/*
 * Describes one stage of a piece of work as read from JSON, holding its tips, history entries,
 * status, files and review text.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only historyId has a default, so JSON without history_id gives null, and status is the one field
 * that can be changed after parsing.
 */
@JsonClass(generateAdapter = true)
data class Step(
    @Json(name = "upload_step")
    val uploadStep: Int,
    @Json(name = "tip_title")
    val tipTitle: String?,
    @Json(name = "tip_detail")
    val tipDetail: String?,
    @Json(name = "history")
    val stepHistory: List<StepHistory>,
    @Json(name = "work_status")
    var status: Int,
    @Json(name = "works")
    val files: List<StepFile>,
    @Json(name = "history_id")
    val historyId: Long? = null,
    @Json(name = "review_info")
    val reviewInfo: String?
)
