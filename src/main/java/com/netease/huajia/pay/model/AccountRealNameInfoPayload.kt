/*
 * Carries a nullable real name and ID card number under the JSON keys realname and idcard_no.
 */
package com.netease.huajia.pay.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountRealNameInfoPayload(
    @Json(name = "realname") val realName: String?,
    @Json(name = "idcard_no") val idCard: String?
)
