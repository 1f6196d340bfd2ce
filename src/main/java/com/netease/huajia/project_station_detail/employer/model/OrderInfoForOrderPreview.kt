/*
 * Carries the order's expected price, expected day count, service rate, service fee and pay
 * amount. Each is non-null and is read from a JSON key that differs from its property name.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderInfoForOrderPreview(
    @Json(name = "result_price") val artistExpectPriceCents: Long,
    @Json(name = "artist_expect_day") val artistExpectDay: Int,
    @Json(name = "service_rate") val serviceFeeRate: Double,
    @Json(name = "service_fee") val serviceFeeCents: Long,
    @Json(name = "pay_price") val payAmountCents: Long,
) {
  companion object
}
