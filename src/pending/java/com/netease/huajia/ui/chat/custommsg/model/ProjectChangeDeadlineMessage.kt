/*
 * Declares the chat custom message for a project deadline change; its data payload defaults to
 * null, and the superclass constructor fixes its type to CustomMessageType.PROJECT_DEADLINE.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProjectChangeDeadlineMessage(
    @Json(name = "data") val data: ProjectChangeDeadlineMsgData? = null
): CustomMessage(
    type = CustomMessageType.PROJECT_DEADLINE
)
