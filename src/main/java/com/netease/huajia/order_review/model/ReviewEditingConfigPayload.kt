/*
 * Review-editing settings read from JSON: separate quick-tag lists for seller and buyer, both
 * required, and an optional tip text.
 */
package com.netease.huajia.order_review.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewEditingConfigPayload(
    @Json(name = "artist_shortcut_label") val quicklyTagForSeller: List<ReviewEditingQuicklyTag>,
    @Json(name = "buyer_shortcut_label") val quicklyTagForBuyer: List<ReviewEditingQuicklyTag>,
    @Json(name = "evaluation_tip") val reviewTip: String?,
)
{
    companion object
}
