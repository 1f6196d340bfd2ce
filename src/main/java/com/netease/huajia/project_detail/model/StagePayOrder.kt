/*
 * Seven required JSON fields, none of them nullable, so any missing or null key fails decoding in
 * StagePayOrderJsonAdapter. Amounts and times are plain Long values with no unit conversion.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StagePayOrder(
  @Json(name = "id")
  val id: String,

  @Json(name = "money")
  val payCents: Long,

  @Json(name = "service_fee")
  val serviceFeeCents: Long,

  @Json(name = "result_price")
  val priceCents: Long,

  @Json(name = "pay_rate")
  val payRate: String,

  @Json(name = "expired_time")
  val expiredTimeTsSeconds: Long,

  @Json(name = "expire_timedelta")
  val payDurationSeconds: Long
)
