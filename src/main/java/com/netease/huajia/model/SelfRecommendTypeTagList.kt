/*
 * Wraps the list of SelfRecommendTypeTag entries found under the JSON key type_tag.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SelfRecommendTypeTagList(
  @Json(name = "type_tag")
  public val typeTags: List<SelfRecommendTypeTag>,
)
