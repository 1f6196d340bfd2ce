package com.netease.huajia.home_mine.model

import app.badge.BadgeType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Store order counts of the home "mine" tab (sold as artist, bought as buyer), each with its badge hint.
 */
@JsonClass(generateAdapter = true)
data class StoreOrderInfo(
    @Json(name = "sold_count")
    val soldCount: Int?,
    @Json(name = "sold_hint_status")
    val soldBadge: BadgeType?,
    @Json(name = "bought_count")
    val boughtCount: Int?,
    @Json(name = "bought_hint_status")
    val boughtBadge: BadgeType?,
)
