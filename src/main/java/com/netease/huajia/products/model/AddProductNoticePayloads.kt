/*
 * Holds one required text value, read from the JSON key "show_text", with a Moshi adapter
 * generated for it.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddProductNoticePayloads(
    @Json(name = "show_text")
    val showText: String
)
