/*
 * Holds whether sale statistics are shown, plus an optional URL for them.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaleStatConfig(
  @Json(name = "perm") val showSaleStat: Boolean,
  @Json(name = "url") val saleStatUrl: String?
)
