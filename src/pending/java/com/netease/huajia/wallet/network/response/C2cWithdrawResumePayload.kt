package com.netease.huajia.wallet.network.response

import moshi.Json
import moshi.JsonClass

/**
 * Carries only the scheme string needed to resume a withdrawal.
 */
@JsonClass(generateAdapter = true)
data class C2cWithdrawResumePayload(
    @Json(name = "scheme")
    val sdkScheme: String
)
