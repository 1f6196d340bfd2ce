package com.netease.huajia.home_products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates an adapter for this class. Only "id" is required, while "title" and "icon" may
 * be absent or null.
 */
@JsonClass(generateAdapter = true)
data class ProductSecondaryLabelDM(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String?,
    @Json(name = "icon")
    val icon: String?,
)
