package com.netease.huajia.wallet.network.response

import moshi.Json
import moshi.JsonClass

/**
 * JSON key "rorder_id" maps to orderId and "data" maps to payData.
 */
@JsonClass(generateAdapter = true)
data class CreateAliPayPayload(
    @Json(name = "rorder_id")
    val orderId: Long,
    @Json(name = "data")
    val payData: String
)
