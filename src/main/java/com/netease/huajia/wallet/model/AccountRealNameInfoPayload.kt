/*
 * Carries a real name and ID card number, each nullable, under JSON keys realname and idcard_no.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountRealNameInfoPayload(
    @Json(name = "realname") val realName: String?,
    @Json(name = "idcard_no") val idCard: String?
)
