package com.netease.huajia.core.model.config

import json.Json
import json.JsonClass

/**
 * Both fields are required; the JSON keys differ from the Kotlin names.
 */
@JsonClass(generateAdapter = true)
data class CaptchaConfig(
    @Json(name = "sms_enabled")
    val smsEnabled: Boolean, // 是否启用短信验证码
    @Json(name = "id")
    val captchaId: String // 验证码ID
)
