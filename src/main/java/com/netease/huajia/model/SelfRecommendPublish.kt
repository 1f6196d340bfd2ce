/*
 * Holds the JSON fields of SelfRecommendPublish: content, type_tag and images are required, while
 * begin_date, end_date and price may be null or absent.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SelfRecommendPublish(
  @Json(name = "content")
  public val content: String,
  @Json(name = "type_tag")
  public val typeTag: Int,
  @Json(name = "begin_date")
  public val beginDate: String?,
  @Json(name = "end_date")
  public val endDate: String?,
  @Json(name = "price")
  public val price: Int?,
  @Json(name = "images")
  public val images: String,
)
