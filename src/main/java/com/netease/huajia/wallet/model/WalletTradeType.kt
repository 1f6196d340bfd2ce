/*
 * Pairs a required integer type with an optional desc string for JSON.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletTradeType(
    @Json(name = "type") val type: Int,
    @Json(name = "desc") val desc: String?
)
