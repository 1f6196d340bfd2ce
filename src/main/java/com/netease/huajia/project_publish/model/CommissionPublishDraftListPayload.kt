/*
 * Holds one page of drafts plus a has_more flag; both are non-null properties that the JSON must
 * supply.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class CommissionPublishDraftListPayload(
  @Json(name = "draft_list")
  val drafts: List<CommissionPublishDraft>,
  @Json(name = "has_more")
  override val hasMore: Boolean,
) : HasMorePayload
