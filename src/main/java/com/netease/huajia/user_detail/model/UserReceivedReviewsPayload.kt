/*
 * Models one page of reviews a user received. The "evaluation_list" array and "extras" may be null
 * or absent, while "has_more" is required and fulfils HasMorePayload.
 */
package com.netease.huajia.user_detail.model

import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class UserReceivedReviewsPayload(
    @Json(name = "evaluation_list")
    val reviews: List<OrderReview>?,
    @Json(name = "extras")
    val extras: Extras?,
    @Json(name = "has_more")
    override val hasMore: Boolean
) : HasMorePayload {
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "cursor")
        val cursor: String?
    )
}
