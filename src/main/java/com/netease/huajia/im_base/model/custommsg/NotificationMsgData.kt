/*
 * Holds a notification payload read from the keys title, content, cover_image, action and
 * action_name. Every field is nullable, so no key is required.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationMsgData(
    @Json(name = "title") val title: String?,
    @Json(name = "content") val content: String?,
    @Json(name = "cover_image") val cover: Media?,
    @Json(name = "action") val actionUrl: String?,
    @Json(name = "action_name") val actionName: String?
)
