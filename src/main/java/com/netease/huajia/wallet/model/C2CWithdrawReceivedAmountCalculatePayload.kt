/*
 * Wraps the withdrawal calculation info under the required JSON key result.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2CWithdrawReceivedAmountCalculatePayload(
    @Json(name = "result")
    val result: C2CWithdrawReceivedAmountCalculateInfo,
)
