/*
 * Holds the user's own Artist record together with order, buyer and rebuy-privilege buyer counts,
 * all required and read from snake_case JSON keys.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyBuyersStatisticsPayload(
        @Json(name = "user") val myInfo: Artist,
        @Json(name = "order_count") val orderCount: Int,
        @Json(name = "buyer_count") val buyerCount: Int,
        @Json(name = "rebuy_privilege_buyer_count") val eternalLoveBuyerCount: Int
) {
    companion object {
        const val SIZE = 8
    }
}
