/*
 * Holds five unread notification counters, each zero when its key is absent, and sums them in
 * count. For example, 2 comments and 3 likes give 5.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomNotificationUnreadCount(
    @Json(name = "comment_count")
    val comment: Int = 0,

    @Json(name = "like_count")
    val like: Int = 0,

    @Json(name = "at_me_count")
    val atMe: Int = 0,

    @Json(name = "system_msg_count")
    val systemMsg: Int = 0,

    @Json(name = "project_msg_count")
    val projectMsg: Int = 0
) {
    /** The five counts together. */
    val count: Int
        get() = comment + like + atMe + systemMsg + projectMsg
}
