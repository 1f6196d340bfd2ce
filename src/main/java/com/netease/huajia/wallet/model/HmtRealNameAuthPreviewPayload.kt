/*
 * Preview response with optional real-name auth details under realname_auth and a required list of
 * tip strings.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HmtRealNameAuthPreviewPayload(
    @Json(name = "realname_auth")
    val realNameAuth: RealNameAuthInfo?,
    @Json(name = "tips")
    val tips: List<String>
)
