package com.netease.huajia.orders_base.model.credibility

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key "name" maps to fieldName; all three keys are required and non-null when parsed.
 */
@JsonClass(generateAdapter = true)
data class CredibilityFieldTip(
    @Json(name = "name") val fieldName: String,
    @Json(name = "title") val title: String,
    @Json(name = "content") val content: String,
) {
    /** The tip's field name under the name the credibility summaries read it by. */
    val key: String get() = fieldName
}
