/*
 * Models one abort reason from JSON: a required title and an integer type.
 */
package com.netease.huajia.order_abort_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AbortReason(
    @Json(name = "title") val title: String,
    @Json(name = "type") val type: Int
)
