/*
 * Holds the fields of a notification chat message as read from JSON; all five are nullable, so any
 * key may be absent.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationMsgData(
    @Json(name = "title") val title: String?,
    @Json(name = "content") val content: String?,
    @Json(name = "cover_image") val cover: Media?,
    @Json(name = "action") val actionUrl: String?,
    @Json(name = "action_name") val actionName: String?,
)
