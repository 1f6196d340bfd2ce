/*
 * Holds a notification's optional preview type, preview text and URL, read from preview_type,
 * preview and url.
 */
package com.netease.huajia.ui.chat.notice.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import community.PreviewType

@JsonClass(generateAdapter = true)
data class CommunityNotificationTarget(
    @Json(name = "preview_type") val type: PreviewType?,
    @Json(name = "preview") val preview: String?,
    @Json(name = "url") val url: String?,
)
