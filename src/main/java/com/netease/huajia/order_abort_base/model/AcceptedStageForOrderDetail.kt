/*
 * Models one accepted stage from JSON: a name, a pay percentage kept as a string, and two required
 * Long price fields read from result_price and unaccepted_result_price.
 */
package com.netease.huajia.order_abort_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AcceptedStageForOrderDetail(
    @Json(name = "name") val stageName: String,
    @Json(name = "pay_percent") val payPercent: String,
    @Json(name = "result_price") val acceptedPriceCents: Long,
    @Json(name = "unaccepted_result_price") val unacceptedPriceCents: Long
)
