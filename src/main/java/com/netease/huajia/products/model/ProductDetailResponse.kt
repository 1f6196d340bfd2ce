/*
 * Holds a product detail reply: a required product, optional extras and roll, and two flags read
 * from extras.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductDetailResponse(
    @Json(name = "goods") val product: ProductForBuyer,
    @Json(name = "extras") val extras: ProductDetailExtras?,
    @Json(name = "roll_activity") val roll: Roll?,
) {
    /**
     * False when extras is absent or followStatus isn't exactly 1.
     */
    val isAuctionOpen: Boolean
        get() = extras?.followStatus == 1

    val isRollOpen: Boolean
        get() = extras?.inWishListStatus == 1
}
