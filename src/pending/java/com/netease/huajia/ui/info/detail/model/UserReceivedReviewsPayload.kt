/*
 * Holds one page of received reviews plus extras carrying a cursor string. Only hasMore is
 * non-null, and it supplies the BaseMessage member.
 */
package com.netease.huajia.ui.info.detail.model

import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import paging.BaseMessage

@JsonClass(generateAdapter = true)
data class UserReceivedReviewsPayload(
    @Json(name = "evaluation_list")
    val reviews: List<OrderReview>?,
    @Json(name = "extras")
    val extras: Extras?,
    @Json(name = "has_more")
    override val hasMore: Boolean,
) : BaseMessage {
    /**
     * Read and written by UserReceivedReviewsPayload_ExtrasJsonAdapter.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "cursor")
        val cursor: String?,
    )
}
