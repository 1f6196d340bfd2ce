/*
 * Holds the required list of notices read from the JSON key "notices".
 */
package com.netease.huajia.core.model.notice

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MarqueeNotice(
    @Json(name = "notices") val marqueeNoticeContents: List<MarqueeNoticeContent>
)
