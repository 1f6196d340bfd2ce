/*
 * Image reference for listings, holding a required file URL and an optional watermark type that
 * defaults to null.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommonImageForListing(
    @Json(name = "file_url")
    val url: String,
    @Json(name = "watermark_type")
    val watermarkType: Int? = null
)
