/*
 * Carries a deadline response: an optional approval status read from JSON "status" and an optional
 * tip read from "msg".
 */
package com.netease.huajia.product_deadline_api.model

import approval.ApprovalStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeadlinePayload(
    @Json(name = "status")
    val deadlineStatus: ApprovalStatus?,
    @Json(name = "msg")
    val tip: String?,
)
