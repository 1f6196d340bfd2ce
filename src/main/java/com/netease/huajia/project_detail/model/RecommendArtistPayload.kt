/*
 * Holds a page of recommended artists for a project, decoded by its generated Moshi adapter.
 * hasMore fulfils HasMorePayload, and the total count may be absent.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class RecommendArtistPayload(
  @Json(name = "manual_rec_list")
  val projectRecommends: List<ProjectRecommend>,

  @Json(name = "manual_rec_count")
  val totalRecommendCounts: Int?,

  @Json(name = "has_more")
  override val hasMore: Boolean
) : HasMorePayload
