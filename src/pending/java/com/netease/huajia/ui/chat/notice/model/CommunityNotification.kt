/*
 * Models one community notification: its content, an optional status, the update time, the sender
 * and the target. The id doubles as the paging item id that Identifiable requires.
 */
package com.netease.huajia.ui.chat.notice.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import notification.NotificationStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommunityNotification(
    @Json(name = "id")
    val id: String,
    @Json(name = "content")
    val content: String,
    @Json(name = "status")
    val status: NotificationStatus?,
    @Json(name = "update_time")
    val timeMillis: Long,
    @Json(name = "sender")
    val sender: CommunityNotificationSender,
    @Json(name = "target")
    val target: CommunityNotificationTarget
):Identifiable {
    override val pagingItemId: String
        get() = id
}
