/*
 * Models one page of bid history. It holds the bids, optional auction state, and the paging flag
 * required by HasMorePayload. Nested Auction holds the current highest bid and bidder, the start
 * and end times, the stage, and the bid count.
 */
package com.netease.huajia.product_detail.model

import app.util4.HasMorePayload
import app.status3.AuctionStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BidHistoryPayload(
    @Json(name = "bid_list")
    val bids:List<BidInfo>,
    @Json(name = "auction")
    val auction: Auction?,
    @Json(name = "has_more")
    override val hasMore:Boolean
):HasMorePayload{
    /**
     * Only beginTimeSecs and endTimeSecs are non-null, so the adapter for this class requires
     * them. The "Secs" names suggest the times are seconds, but nothing here converts them.
     */
    @JsonClass(generateAdapter = true)
    data class Auction(
        @Json(name = "current_highest_id")
        val currentHighestBidId:String?,
        @Json(name = "current_highest_uid")
        val currentHighestBidderUid:String?,
        @Json(name = "begin_time")
        val beginTimeSecs:Long,
        @Json(name = "end_time")
        val endTimeSecs:Long,
        @Json(name = "real_status")
        val auctionStage:AuctionStatus?,
        @Json(name = "bid_count")
        val bidCount:Int?
    )
}
