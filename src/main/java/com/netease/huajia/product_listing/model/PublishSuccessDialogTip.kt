/*
 * Holds optional "content" text and an optional string list from the singular "highlight" key.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishSuccessDialogTip(
    @Json(name = "content") val content: String?,
    @Json(name = "highlight") val highlights: List<String>?,
)
