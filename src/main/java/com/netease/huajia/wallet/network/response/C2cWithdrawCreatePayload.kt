/*
 * Holds the reply to creating a C2c withdrawal: its string id and a scheme string.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2cWithdrawCreatePayload(
    @Json(name = "withdraw_id")
    val withdrawId: String,
    @Json(name = "scheme")
    val sdkScheme: String
)
