/*
 * Holds the list of order reviews that Moshi reads from the JSON key evaluation_list into the
 * reviews property.
 */
package com.netease.huajia.order_review.model

import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderReviewDetailPayload(
    @Json(name = "evaluation_list")
    val reviews: List<OrderReview>
)
