/*
 * Wraps the menu_list JSON array as a required list of guide questions.
 */
package com.netease.huajia.core.model.help_center

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HelpCenterConfigPayloads(
    @Json(name = "menu_list")
    val questions: List<BuyerNotHandleGuideQuestion>
)
