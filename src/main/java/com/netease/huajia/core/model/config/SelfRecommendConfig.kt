/*
 * Holds one required integer day limit, read from limit_day_count.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SelfRecommendConfig(@Json(name = "limit_day_count") val limitDay: Int)
