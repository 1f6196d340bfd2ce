/*
 * Holds the optional extras of a product detail response, each read from a snake_case JSON key,
 * and picks three credibility tips out of the tips list by field name. Each tip getter scans tips
 * on first access and caches the result for that instance.
 */
package com.netease.huajia.products.model

import app.status3.BidState
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.credibility.CredibilityFieldTip
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductDetailExtras(
    @Json(name = "goods_has_follow") val followStatus: Int?,
    @Json(name = "goods_has_desire") val inWishListStatus: Int?,
    @Json(name = "goods_has_subscribe") val hasSubscribed: Boolean?,
    @Json(name = "share_url") val shareUrl: String?,
    @Json(name = "tips") val tips: List<CredibilityFieldTip>?,
    @Json(name = "can_edit_channel") val canEditChannel: Boolean?,
    @Json(name = "is_channel_reviewing") val isChannelAuditing: Boolean?,
    @Json(name = "channel_fee_tips") val ovsRefundFeeTips: String?,
    @Json(name = "auction_info") val auctionExtras: AuctionExtras?,
    @Json(name = "vip_using_tips") val vipUsingTip: String?,
    @Json(name = "markup_config") val premiumServiceDM: PremiumServiceDM?,
    @Json(name = "step_description") val deliveryMultiStagesTipDM: String?,
) {
    /**
     * These lazy body properties are not constructor parameters, so equals, hashCode and copy
     * ignore them, and a copied instance scans its own tips again.
     */
    val averageAcceptTimedeltaTip: CredibilityFieldTip? by lazy { findAverageAcceptTimedeltaTip() }
    val completionRateTip: CredibilityFieldTip? by lazy { findCompletionRateTip() }
    val punctualRateTip: CredibilityFieldTip? by lazy { findPunctualRateTip() }

    /**
     * Nested auction data read from the auction_info key; every field may be null.
     */
    @JsonClass(generateAdapter = true)
    data class AuctionExtras(
        @Json(name = "bidder_status") val bidStatus: BidState?,
        @Json(name = "auction_flow") val auctionStageTipsImage: Media?,
        @Json(name = "auction_rule") val auctionRules: List<AuctionRule>?,
        @Json(name = "auction_win_order") val auctionOrder: AuctionBidOrderInfo?,
    )

    /**
     * Returns null when tips is null or has no matching entry; when several tips share the field
     * name, the first one in list order wins.
     */
    private fun findAverageAcceptTimedeltaTip(): CredibilityFieldTip? {
        return tips?.find { it.fieldName == "average_accept_timedelta" }
    }

    private fun findCompletionRateTip(): CredibilityFieldTip? {
        return tips?.find { it.fieldName == "completion_rate" }
    }

    private fun findPunctualRateTip(): CredibilityFieldTip? {
        return tips?.find { it.fieldName == "punctual_rate" }
    }
}
