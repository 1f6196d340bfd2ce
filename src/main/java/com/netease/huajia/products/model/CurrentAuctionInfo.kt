/*
 * Holds one auction's timing, prices and bid state as read from JSON, and can be passed as a
 * Parcelable. hasStarted decides from the reported stage alone, not from beginTimeSecs or the
 * clock.
 */
package com.netease.huajia.products.model

import android.os.Parcelable
import app.status3.AuctionStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CurrentAuctionInfo(
    @Json(name = "id") val auctionId: String,
    @Json(name = "begin_time") val beginTimeSecs: Long,
    @Json(name = "end_time") val endTimeSecs: Long,
    @Json(name = "interception_time") val interceptionTimeSecs: Long?,
    @Json(name = "real_status") val auctionStage: AuctionStatus?,
    @Json(name = "price") val startingPriceCents: Long,
    @Json(name = "final_price") val finalPriceCents: Long?,
    @Json(name = "current_highest_id") val currentHighestBidId: String?,
    @Json(name = "current_highest_price") val currentPriceCents: Long?,
    @Json(name = "bid_count") val bidCounts: Int?
) : Parcelable {
    /**
     * Returns false while the stage is null, initial or in preview. Returns true for AT_AUCTION
     * and every ending stage, including aborts and invalid results. The exhaustive when means any
     * new AuctionStatus value must be placed here before this compiles.
     */
    fun hasStarted(): Boolean {
        return when (auctionStage) {
            null, AuctionStatus.INITIAL, AuctionStatus.IN_PREVIEW -> {
                false
            }

            AuctionStatus.AT_AUCTION,
            AuctionStatus.AUCTION_FAILURE,
            AuctionStatus.AUCTION_SUCCESS,
            AuctionStatus.FINISHED_BY_INTERCEPTION,
            AuctionStatus.AUCTION_INVALID,
            AuctionStatus.ARTIST_ABORT_AUCTION,
            AuctionStatus.SERVER_ABORT_AUCTION -> {
                true
            }
        }
    }
}
