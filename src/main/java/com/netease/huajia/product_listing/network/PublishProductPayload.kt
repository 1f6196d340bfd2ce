/*
 * Models the object the server returns after a product is published: a goods product holding its
 * id and, optionally, auction details. Each class is mapped to its own Moshi adapter through
 * @JsonClass.
 */
package com.netease.huajia.product_listing.network

import com.netease.huajia.product_listing.model.PublishSuccessDialogTip
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 发布商品成功后，服务器返回的实体。
 *
 * */
@JsonClass(generateAdapter = true)
data class PublishProductPayload(
    @Json(name = "goods")
    val product: Product,
) {
    @JsonClass(generateAdapter = true)
    data class Product(
        @Json(name = "id")
        val id: String,
        @Json(name = "auction")
        val auction: Auction?,
    ) {
        /**
         * Auction data carried by a published product. The properties declared nullable may be
         * missing or null in the response, while the non-null ones, such as need_deposit,
         * begin_time and end_time, must be present for the adapter to build the object.
         */
        @JsonClass(generateAdapter = true)
        data class Auction(
            @Json(name = "id")
            val id: String,
            @Json(name = "deposit")
            val depositCents: Long?,
            /**
             * 是否需要支付保证金
             * */
            @Json(name = "need_deposit")
            val needPayDeposit: Boolean,
            @Json(name = "price")
            val startingPriceCents: Long,
            @Json(name = "reserve_price")
            val reservePriceCents: Long,
            /**
             * 一口价
             * */
            @Json(name = "interception_price")
            val buyoutPriceCents: Long?,
            @Json(name = "begin_time")
            val startingTsSecs: Long,
            @Json(name = "end_time")
            val endingTsSecs: Long,
            @Json(name = "auction_publish_confirm_tip")
            val publishConfirmDialogTip: String?,
            @Json(name = "auction_publish_tip")
            val publishSuccessDialogTip: PublishSuccessDialogTip?,
        )
    }
}
