/*
 * Maps the counts init_count and working_count and the flag evaluation_tip onto three nullable
 * fields, none of them required.
 */
package com.netease.huajia.product_order_list.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserOrdersSummaryPayload(
    @Json(name = "init_count")
    val preStartCount: Int?,
    @Json(name = "working_count")
    val processingCount: Int?,
    @Json(name = "evaluation_tip")
    val hasOrderToReview: Boolean?
)
