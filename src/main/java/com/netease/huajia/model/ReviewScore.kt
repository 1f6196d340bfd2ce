/*
 * A single score entry: a title and its score value, both nullable.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewScore(
  @Json(name = "title")
  val title: String?,
  @Json(name = "score")
  val value: String?
)
