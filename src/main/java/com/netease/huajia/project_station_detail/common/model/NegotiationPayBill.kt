/*
 * Describes a negotiation pay order: a string id plus three whole-number amounts read from keys
 * money, result_price and service_fee.
 */
package com.netease.huajia.project_station_detail.common.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NegotiationPayBill(
    @Json(name = "id") val id: String,
    @Json(name = "money") val payPriceCents: Long,
    @Json(name = "result_price") val resultPriceCents: Long,
    @Json(name = "service_fee") val serviceFeeCents: Long
)
