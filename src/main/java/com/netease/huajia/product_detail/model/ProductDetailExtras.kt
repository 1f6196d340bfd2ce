/*
 * Holds optional product-detail extras read from JSON, plus cached lookups of tips by name.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductDetailExtras(
    @Json(name = "goods_has_follow")
    val followStatus: Int?,
    @Json(name = "share_url")
    val shareUrl: String?,
    @Json(name = "tips")
    val tips: List<ProductDetailFieldTip>?
) {

    /**
     * Computed once on first read: the first tip named punctual_rate, or null when tips is null or
     * has no such entry.
     */
    val punctualRateTip by lazy { tips?.find { it.fieldName == "punctual_rate" } }

    val completionRateTip by lazy { tips?.find { it.fieldName == "completion_rate" } }

    val averageAcceptTimedeltaTip by lazy { tips?.find { it.fieldName == "average_accept_timedelta" } }

}
