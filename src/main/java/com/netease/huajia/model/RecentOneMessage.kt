/*
 * Single message summary whose five fields are all required and non-null; the add_time key maps to
 * time.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecentOneMessage(
    @Json(name = "content") val content: String,
    @Json(name = "status") val status: Int,
    @Json(name = "id") val id: Int,
    @Json(name = "unread_count") val unreadCount: Int,
    @Json(name = "add_time") val time: Long,
)
