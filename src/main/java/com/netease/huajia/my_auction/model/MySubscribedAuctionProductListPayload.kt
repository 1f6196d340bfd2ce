/*
 * Holds a page of SubscribedAuctionProduct entries from goods_list, with optional goods_count and
 * to_pay_order_count totals and a required has_more flag that satisfies HasMorePayload.
 */
package com.netease.huajia.my_auction.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MySubscribedAuctionProductListPayload(
    @Json(name = "goods_list") val auctionProducts: List<SubscribedAuctionProduct>,
    @Json(name = "goods_count") val subscribedAuctionCount: Long?,
    @Json(name = "to_pay_order_count") val toPayOrderCount: Int?,
    @Json(name ="has_more") override val hasMore: Boolean,
) : HasMorePayload
