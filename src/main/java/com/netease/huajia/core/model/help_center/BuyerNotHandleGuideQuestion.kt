/*
 * Pairs a required title with a required link string, exposed in Kotlin as action.
 */
package com.netease.huajia.core.model.help_center

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyerNotHandleGuideQuestion(
    @Json(name = "link")
    val action: String,
    @Json(name = "title")
    val title: String,
) {
    companion object
}
