/*
 * Carries the "max_count" integer, which must be present and non-null.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvitedArtistConfig(
  @Json(name = "max_count")
  val maxCount: Int,
)
