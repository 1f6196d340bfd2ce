package com.netease.huajia.web.util.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * base64参数
 */
@JsonClass(generateAdapter = true)
data class Base64Params(
    @Json(name = "base64") val base64: String,
)
