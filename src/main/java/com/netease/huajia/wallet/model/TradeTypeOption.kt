/*
 * Pairs an optional BillingType read from trade_type with a required name string.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TradeTypeOption(
    @Json(name = "trade_type")
    val type: BillingType?,
    @Json(name = "name")
    val name: String,
)
