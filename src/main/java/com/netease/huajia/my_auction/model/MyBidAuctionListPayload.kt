/*
 * Holds a page of ProductAuctioningStateInfo entries from auction_list, with optional
 * auction_count and to_pay_order_count totals and a required has_more flag that satisfies
 * HasMorePayload.
 */
package com.netease.huajia.my_auction.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.products.model.ProductAuctioningStateInfo

@JsonClass(generateAdapter = true)
data class MyBidAuctionListPayload(
    @Json(name = "auction_list") val auctions: List<ProductAuctioningStateInfo>,
    @Json(name = "auction_count") val auctionCount: Long?,
    @Json(name = "to_pay_order_count") val toPayOrderCount: Int?,
    @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload
