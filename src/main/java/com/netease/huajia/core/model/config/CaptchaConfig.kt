/*
 * Holds a boolean from "sms_enabled" and a string from "id", both required when Moshi parses it.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CaptchaConfig(
    @Json(name = "sms_enabled")
    val smsEnabled: Boolean, // 是否启用短信验证码
    @Json(name = "id")
    val captchaId: String // 验证码ID
)
