/*
 * Holds one unread station message; only targetId may be absent from the JSON, and it then
 * defaults to null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StationUnreadMessage(
    @Json(name = "id")
    val id: Long,
    @Json(name = "target_id")
    val targetId: Long? = null,
    @Json(name = "content")
    val content: String,
    @Json(name = "action")
    val actions: List<MessageAction>,
)
