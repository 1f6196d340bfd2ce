/*
 * Response that holds the certification URL read from the required cert_url key.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HmtRealNameAuthPreCheckPayload(
    @Json(name = "cert_url")
    val authUrl: String
)
