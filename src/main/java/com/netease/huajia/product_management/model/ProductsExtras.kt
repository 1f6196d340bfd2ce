/*
 * Holds the summary data returned with a product list: the publishing limit, counts by audit
 * state, optional banner and popup text, and the roll-publishing and auction flags.
 */
package com.netease.huajia.product_management.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The counts and canPublishRoll have no default and are not nullable, so JSON that lacks them
 * fails to decode. The last two fields may be absent, and then they take their defaults.
 */
@JsonClass(generateAdapter = true)
data class ProductsExtras(
    @Json(name = "publish_limit")
    val publishLimit: Int?,
    @Json(name = "accept_count")
    val auditPassedCount: Int,
    @Json(name = "pending_count")
    val unauditCount: Int,
    @Json(name = "rejected_count")
    val auditFailedCount: Int,
    @Json(name = "top_title")
    val topTips: TopTips?,
    @Json(name = "top_popup")
    val topTipsPopup: TopTipsPopup?,
    @Json(name = "can_publish_roll")
    val canPublishRoll: Boolean,
    @Json(name = "publish_roll_tip")
    val publishRollTip: String?,
    @Json(name = "auction_need_deposit")
    val auctionNeedSellerPayDeposit: Boolean = false,
    @Json(name = "os_goods_sale_url") val ovsProductSaleUrl: String? = null,
) {
    @JsonClass(generateAdapter = true)
    data class TopTips(
        @Json(name = "content")
        val content: String
    )

    @JsonClass(generateAdapter = true)
    data class TopTipsPopup(
        @Json(name = "title")
        val title: String,
        @Json(name = "content")
        val content: String,
    )
}
