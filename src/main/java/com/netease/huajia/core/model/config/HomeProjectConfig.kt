/*
 * Carries one required integer, mapped to and from the JSON key tab_business_type.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeProjectConfig(
    @Json(name = "tab_business_type")
    val defaultProjectType: Int
)
