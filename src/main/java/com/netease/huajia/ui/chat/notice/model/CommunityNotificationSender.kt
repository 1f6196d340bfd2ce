/*
 * Holds the sender of a community notification, read from the uid, name and avatar keys, all of
 * them required strings.
 */
package com.netease.huajia.ui.chat.notice.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommunityNotificationSender(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String
)
