/*
 * Holds one page of bid history as a Moshi-mapped data class. It carries a list of BidInfo, an
 * optional Auction with only current_highest_id, optional pay and refund DepositRecord entries,
 * and has_more, which fulfils HasMorePayload.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class MyBidHistoryPayload(
    @Json(name = "bid_list") val bids: List<BidInfo>,
    @Json(name = "auction") val auction: Auction?,
    @Json(name = "deposit_pay_record") val depositPayRecord: DepositRecord?,
    @Json(name = "deposit_refund_record") val depositRefundRecord: DepositRecord?,
    @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload {
    @JsonClass(generateAdapter = true)
    data class Auction(
        @Json(name = "current_highest_id") val currentHighestBidId: String?
    )

    /**
     * The pay and refund records share this shape, and all three of its fields are non-null.
     */
    @JsonClass(generateAdapter = true)
    data class DepositRecord(
        @Json(name = "price") val priceCents: Long,
        @Json(name = "title") val title: String,
        @Json(name = "created_at") val createdTimeSecs: Long,
    )
}
