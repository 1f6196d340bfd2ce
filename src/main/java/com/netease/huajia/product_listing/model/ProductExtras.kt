/*
 * Holds a review flag and an optional auto-unpublish tip; ProductExtrasJsonAdapter converts it to
 * and from JSON.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductExtras(
    @Json(name = "need_review")
    val needReview: Boolean,
    @Json(name = "auto_offline_tip")
    val autoUnpublishTip: String?
)
