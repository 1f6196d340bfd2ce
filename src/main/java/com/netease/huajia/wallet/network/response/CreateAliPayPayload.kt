/*
 * Holds the numeric order id and the payment data string from a create-pay reply.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateAliPayPayload(
    @Json(name = "rorder_id")
    val orderId: Long,
    @Json(name = "data")
    val payData: String
)
