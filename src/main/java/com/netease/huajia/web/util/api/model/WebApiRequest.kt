/*
 * Names a web API call and an optional params string, both serialized as JSON through Moshi.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebApiRequest(
    @Json(name = "api") val api: String,
    @Json(name = "params") val params: String? = null,
)
