/*
 * Wraps a NotificationMsgData payload as a custom message, passing CustomMessageType.NOTIFICATION
 * and two nulls to its superclass.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class NotificationMessage(
    @Json(name = "data") val data: NotificationMsgData
) : CustomMessage(CustomMessageType.NOTIFICATION, null, null)
