/*
 * Moshi model of a category entry read from the "name" and "value" JSON fields; `valueText` holds
 * the value as text, so 3 gives "3".
 */
package com.netease.huajia.feedback_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackParam(@Json(name = "name") val title: String, @Json(name = "value") val value: Int) {
    val valueText = value.toString()
}
