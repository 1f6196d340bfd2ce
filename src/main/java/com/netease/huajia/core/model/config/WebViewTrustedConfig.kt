/*
 * Carries a single URL string, mapped from the required JSON key "url".
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class WebViewTrustedConfig(
    @Json(name = "url") public val url: String
)
