/*
 * Declares the deadline-change message carrying an optional ProjectChangeDeadlineMsgData, starting
 * with type PROJECT_DEADLINE from CustomMessage.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProjectChangeDeadlineMessage(
    @Json(name = "data")
    val data: ProjectChangeDeadlineMsgData? = null
) : CustomMessage(type = CustomMessageType.PROJECT_DEADLINE)
