package com.netease.huajia.model

import Xt.Json
import Xt.JsonClass

/**
 * Moshi generates ReportReasonRespJsonAdapter for this class.
 */
@JsonClass(generateAdapter = true)
data class ReportReasonResp(
  @Json(name = "reasons")
  val reasons: List<ReportReason>
)
