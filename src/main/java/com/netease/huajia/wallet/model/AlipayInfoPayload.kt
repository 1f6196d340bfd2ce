/*
 * Moshi-parsed payload pairing real-name authentication info with the Alipay account; either part
 * may be null.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlipayInfoPayload(
    @Json(name = "realname_auth") val realNameAuth: RealNameAuthInfo?,
    @Json(name = "alipay_account") val alipayAccount: AlipayAccount?,
)
