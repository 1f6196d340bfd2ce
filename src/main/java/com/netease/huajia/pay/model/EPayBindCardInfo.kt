/*
 * Holds three nullable strings for card binding (app_params, biz_params and sign), decoded from
 * JSON.
 */
package com.netease.huajia.pay.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPayBindCardInfo(
    @Json(name = "app_params") val appParams: String?,
    @Json(name = "biz_params") val bizParams: String?,
    @Json(name = "sign") val sign: String?
)
