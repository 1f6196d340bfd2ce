/*
 * Holds the scheme string returned when a C2c withdrawal is resumed.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2cWithdrawResumePayload(
    @Json(name = "scheme")
    val sdkScheme: String
)
