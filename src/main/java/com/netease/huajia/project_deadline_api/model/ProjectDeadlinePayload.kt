/*
 * Holds a deadline approval status and a message, both nullable, read from the JSON keys "status"
 * and "msg".
 */
package com.netease.huajia.project_deadline_api.model

import approval.ApprovalStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectDeadlinePayload(
    @Json(name = "status") val deadlineStatus: ApprovalStatus?,
    @Json(name = "msg") val tip: String?,
)
