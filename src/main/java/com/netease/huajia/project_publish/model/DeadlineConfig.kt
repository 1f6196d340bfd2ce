/*
 * Holds an optional maximum day count read from the "max_days" key.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * maxDays is nullable, so the JSON may omit it or set it to null.
 */
@JsonClass(generateAdapter = true)
data class DeadlineConfig(
  @Json(name = "max_days")
  val maxDays: Long?,
)
