/*
 * Pairs a file URL with an id; both JSON keys are required strings.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdatedWork(
  @Json(name = "file_url")
  val fileUrl: String,
  @Json(name = "id")
  val id: String
)
