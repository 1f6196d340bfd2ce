/*
 * Describes one named tip with a title and content, and all three JSON fields are required
 * strings.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductDetailFieldTip(
    @Json(name = "name")
    val fieldName: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "content")
    val content: String
)
