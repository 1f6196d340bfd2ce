/*
 * Holds two optional display strings read from the JSON keys price and channel_fee.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductParamTips(
    @Json(name = "price") val price: String?,
    @Json(name = "channel_fee") val refundFeeBearerIntro: String?,
)
