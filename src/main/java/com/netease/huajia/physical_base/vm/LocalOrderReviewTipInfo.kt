/*
 * Stores a review-list version and a badge flag, serialized by Moshi under version and show_badge.
 */
package com.netease.huajia.physical_base.vm

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalOrderReviewTipInfo(
    @Json(name = "version")
    val waitToReviewListVersion: String?,
    @Json(name = "show_badge")
    val showBadge: Boolean,
)
