package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The signed-in user's latest one-to-one custom notification (`chat.ChatApi.getCustomNotifications`).
 * Only its message's shape is in the first commit (`CustomNotificationInfoPayload_RecentOneMessageJsonAdapter`).
 */
@JsonClass(generateAdapter = true)
class CustomNotificationInfoPayload {

    @JsonClass(generateAdapter = true)
    data class RecentOneMessage(
        @Json(name = "unread_count") val unreadCount: Int,
    )
}
