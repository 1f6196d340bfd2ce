/*
 * Moshi model for one accepted stage in an order detail, mapping snake_case JSON keys to four
 * required, non-null properties, with pay_percent kept as text.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AcceptedStageForOrderDetail(
    @Json(name = "name") val stageName: String,
    @Json(name = "pay_percent") val payPercent: String,
    @Json(name = "result_price") val acceptedPriceCents: Long,
    @Json(name = "unaccepted_result_price") val unacceptedPriceCents: Long,
)
