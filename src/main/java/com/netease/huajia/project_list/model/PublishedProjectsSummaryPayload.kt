/*
 * Declares the summary counts payload; @JsonClass asks Moshi to generate
 * PublishedProjectsSummaryPayloadJsonAdapter, and each @Json name gives the JSON key.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishedProjectsSummaryPayload(
  @Json(name = "init_count")
  val preStartCount: Int?,
  @Json(name = "working_count")
  val processingCount: Int?,
  @Json(name = "evaluation_tip")
  val hasOrderToReview: Boolean?,
)
