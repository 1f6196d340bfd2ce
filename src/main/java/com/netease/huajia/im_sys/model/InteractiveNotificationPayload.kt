/*
 * Moshi-mapped page of interactive notifications: a nullable "msg_list" list plus the required
 * "has_more" flag from HasMorePayload.
 */
package com.netease.huajia.im_sys.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InteractiveNotificationPayload(
    @Json(name = "msg_list")
    val notifications: List<InteractiveNotification>?,
    @Json(name = "has_more")
    override val hasMore: Boolean
) : HasMorePayload
