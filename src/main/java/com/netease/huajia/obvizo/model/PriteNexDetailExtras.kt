/*
 * Holds an optional share URL read from the "share_url" JSON key.
 */
package com.netease.huajia.obvizo.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriteNexDetailExtras(
    @Json(name = "share_url")
    val shareUrl: String?,
)
