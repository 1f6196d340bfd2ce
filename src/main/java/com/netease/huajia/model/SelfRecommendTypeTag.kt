/*
 * Pairs a nullable type and a required title with an isSelected flag that defaults to false.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SelfRecommendTypeTag(
  @Json(name = "type")
  public val type: Int?,
  @Json(name = "title")
  public val title: String,
  public var isSelected: Boolean = false,
)
