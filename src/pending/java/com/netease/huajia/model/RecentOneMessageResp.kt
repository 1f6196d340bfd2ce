/*
 * Pairs the recent messages read from recent_msg with the community notification unread counts
 * read from unread_count.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecentOneMessageResp(
  @Json(name = "recent_msg")
  val recentMessages: RecentMessages,
  @Json(name = "unread_count")
  val communityNotificationUnread: CommunityNotificationUnreadCount,
)
