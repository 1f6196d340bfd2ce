/*
 * Pairs a token with an api name; JSON must supply both as strings.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebApiTokenRequest(
    @Json(name = "token") val token: String,
    @Json(name = "api") val api: String
)
