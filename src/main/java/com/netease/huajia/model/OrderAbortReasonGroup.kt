/*
 * A titled group of abort reasons, read from the JSON keys title and reasons.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderAbortReasonGroup(
    @Json(name = "title")
    val title: String,
    @Json(name = "reasons")
    val reasons: List<OrderAbortReason>,
)
