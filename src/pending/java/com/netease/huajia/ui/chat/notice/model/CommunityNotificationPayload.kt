/*
 * Holds one batch of community notifications from msgs, together with the number from count.
 */
package com.netease.huajia.ui.chat.notice.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommunityNotificationPayload(
    @Json(name = "count")
    val count: Long,
    @Json(name = "msgs")
    val notices: List<CommunityNotification>
)
