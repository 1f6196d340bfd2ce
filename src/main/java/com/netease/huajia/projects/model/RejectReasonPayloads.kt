/*
 * Holds the decoded reject-invite payload: a required list of reject reasons and an optional
 * maximum length for reason text.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RejectReasonPayloads(
    @Json(name = "artist_reject_invite") val artistRejectReasons: List<RejectedReason>,
    @Json(name = "reject_invite_reason_limit") val maxReasonTextLength: Int?,
)
