package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BillingBasics(
    @Json(name = "id") val id: String,
    @Json(name = "type_desc") val typeDesc: String?,
    @Json(name = "money") val money: String?,
    @Json(name = "trade_time") val tradeTime: Long
)
