/*
 * Carries an enable flag and a URL, read from JSON keys "enable" and "bind_url".
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class WechatBindConfig(
    @Json(name = "enable") public val enable: Boolean,
    @Json(name = "bind_url") public val url: String
)
