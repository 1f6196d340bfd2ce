/*
 * Wraps optional abort data, read from the JSON key data, as a custom chat message of type
 * PROJECT_ORDER_ABORT.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectOrderAbortMessage(
    @Json(name = "data")
    val data: ProjectOrderAbortMsgData? = null
): CustomMessage(CustomMessageType.PROJECT_ORDER_ABORT)
