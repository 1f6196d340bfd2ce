/*
 * Holds a phone-number detection regex as an unparsed, nullable string from JSON.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhysicalConfig(
    @Json(name = "detect_phone_number_regex")
    val detectPhoneNumberRegexRaw: String?,
)
