package com.netease.huajia.gift_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * {
 *     "gift": { GiftDetail }
 * }
 * */
@JsonClass(generateAdapter = true)
data class GiftDetailPayload(
    @Json(name = "gift")
    val gift: GiftDetail,
)
