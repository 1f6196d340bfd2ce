/*
 * Describes an order attached to a message as a Serializable sealed hierarchy with two
 * Moshi-mapped variants. Each variant overrides the shared id, name, price, cover and
 * review-prompt properties and passes the same values up to the base constructor, so code holding
 * the base type can read them without knowing the variant.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Being sealed, every subtype is declared in this file, so a when over it can be exhaustive
 * without an else branch.
 */
sealed class OrderInfoForMsg(
    open val orderId: String,
    open val name: String,
    open val price: Long,
    open val cover: String?,
    open val reviewTipInfo: ReviewTipInfo?
) : Serializable {

    @JsonClass(generateAdapter = true)
    data class ProjectOrder(
        @Json(name = "id")
        override val orderId: String,
        @Json(name = "name")
        override val name: String,
        @Json(name = "price")
        override val price: Long,
        @Json(name = "cover_url")
        override val cover: String?,
        @Json(name = "commission_id")
        val projectId: String,
        @Json(name = "buyer_id")
        val demanderId: String,
        @Json(name = "to_be_evaluated_info")
        override val reviewTipInfo: ReviewTipInfo?
    ): OrderInfoForMsg(orderId, name, price, cover, reviewTipInfo)

    /**
     * Unlike the base class and the project variant, this variant declares cover as non-null, so
     * its adapter rejects a missing or null cover_url.
     */
    @JsonClass(generateAdapter = true)
    data class ProductOrder(
        @Json(name = "id")
        override val orderId: String,
        @Json(name = "name")
        override val name: String,
        @Json(name = "price")
        override val price: Long,
        @Json(name = "cover_url")
        override val cover: String,
        @Json(name = "countdown_recover_desc")
        val countdownDesc: String?,
        @Json(name = "expected_finish_time_desc")
        val expectedFinishTimeDesc: String?,
        @Json(name = "to_be_evaluated_info")
        override val reviewTipInfo: ReviewTipInfo?,
        @Json(name = "buyer_id")
        val buyerId: String?
    ): OrderInfoForMsg(orderId, name, price, cover, reviewTipInfo)

    /**
     * Nested JSON object used by both variants; only title is required.
     */
    @JsonClass(generateAdapter = true)
    data class ReviewTipInfo(
        @Json(name = "title")
        val title: String,
        @Json(name = "content")
        val content: String?,
        @Json(name = "button_text")
        val buttonText: String?
    )
}
