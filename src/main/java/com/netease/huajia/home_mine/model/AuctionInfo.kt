/*
 * Holds an optional count read from the to_pay_order_count JSON key.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuctionInfo(
    @Json(name = "to_pay_order_count")
    val toPayOrderCount: Int?
)
