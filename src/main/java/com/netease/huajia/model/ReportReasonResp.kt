/*
 * Response body holding the list of report reasons under reasons.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportReasonResp(
  @Json(name = "reasons")
  val reasons: List<ReportReason>
)
