/*
 * Chat message wrapping a required DrawDraftMsgData, with CustomMessageType.DRAW_DRAFT passed to
 * CustomMessage.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class DrawDraftMessage(
    @Json(name = "data") val data: DrawDraftMsgData
) : CustomMessage(CustomMessageType.DRAW_DRAFT)
