/*
 * Auction bid order with a required id and an optional buyer.
 */
package com.netease.huajia.products.model

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuctionBidOrderInfo(
    @Json(name = "id") val id: String,
    @Json(name = "buyer") val buyer: BasicUser?
)
