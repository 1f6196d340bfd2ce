/*
 * Models the data behind a bid preview: the auction's price settings, plus the user's deposit
 * state, rule texts and confirmation dialog text, each bound to a snake_case JSON key. Nullable
 * properties may be null or absent in the JSON, while non-nullable ones must be present and
 * non-null. The annotation has Moshi use a dedicated adapter class for each type instead of
 * reflection.
 */
package com.netease.huajia.product_detail.model

import anonymity.AnonymityMode
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BidPreviewPayload(
    @Json(name = "auction")
    val auction: Auction,

    @Json(name = "extras")
    val extras: Extras,
) {
    /**
     * Property names differ from their keys. For example, "interception_price" fills
     * buyoutPriceCents, and "price" here holds the starting price rather than a bid.
     */
    @JsonClass(generateAdapter = true)
    data class Auction(
        @Json(name = "price")
        val startingPriceCents: Long,

        @Json(name = "interception_price")
        val buyoutPriceCents: Long?,

        @Json(name = "current_highest_price")
        val currentPriceCents: Long?,

        @Json(name = "bid_increment")
        val bidStepCents: Long,

        @Json(name = "need_deposit")
        val needDeposit: Boolean,
    )

    /**
     * Both rule texts and the confirm dialog text are required nested objects, while the bid cap,
     * the reserve tip and the anonymity mode are optional.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "has_paid_deposit")
        val hasPaidDeposit: Boolean,

        @Json(name = "deposit_rule")
        val depositRule: NormalTextRule,

        @Json(name = "bid_increase_rule")
        val bidRule: NormalTextRule,

        @Json(name = "bid_confirm_content")
        val bidConfirmDialogText: ConfirmDialogText,

        @Json(name = "max_bid_price")
        val maxBidPriceCents: Long?,

        @Json(name = "reserve_price_tip")
        val reservePriceTip: String?,

        @Json(name = "user_anonymous_status")
        val bidAnonymousStatus: AnonymityMode?,
    )

    @JsonClass(generateAdapter = true)
    data class NormalTextRule(
        @Json(name = "title")
        val title: String,

        @Json(name = "content")
        val content: String,
    )

    @JsonClass(generateAdapter = true)
    data class ConfirmDialogText(
        @Json(name = "content")
        val content: String,
        @Json(name = "highlight")
        val highlight: String,
    )
}
