package com.netease.huajia.product_listing.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The product a listing submit answers with (`SubmitProductResp.product`), in the fields its
 * adapters (`ProductJsonAdapter`, `Product_AuctionJsonAdapter`) read.
 */
@JsonClass(generateAdapter = true)
data class Product(
    @Json(name = "id") val id: String,
    @Json(name = "auction") val auction: Auction?,
) {
    @JsonClass(generateAdapter = true)
    data class Auction(
        @Json(name = "id") val id: String,
        @Json(name = "deposit") val depositCents: Long?,
        @Json(name = "need_deposit") val needPayDeposit: Boolean,
        @Json(name = "auction_publish_confirm_tip") val publishConfirmDialogTip: String?,
        @Json(name = "auction_publish_tip") val publishSuccessDialogTip: PublishSuccessDialogTip?,
    )
}
