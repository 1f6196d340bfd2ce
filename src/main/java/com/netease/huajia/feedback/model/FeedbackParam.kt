/*
 * One feedback option: a title from JSON "name", an integer "value", and that value pre-rendered
 * as a string.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedbackParam(@Json(name = "name") val title: String, @Json(name = "value") val value: Int) {
    val valueString = value.toString()
}
