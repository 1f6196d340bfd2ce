/*
 * Holds one decoded credibility response: reviews, an extras block and user info, each null when
 * absent from the JSON.
 */
package com.netease.huajia.ui.info.detail.model

import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserCredibilityPayload(
    @Json(name = "evaluation_list") val reviews: List<OrderReview>?,
    @Json(name = "extras") val extras: UserCredibilityExtras?,
    @Json(name = "user") val userInfo: UserCredibilityInfo?,
)
