/*
 * Wraps a DrawDraftMsgData in a CustomMessage built with type DRAW_DRAFT and two null arguments.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class DrawDraftMessage(
    @Json(name = "data")
    val data: DrawDraftMsgData
) : CustomMessage(CustomMessageType.DRAW_DRAFT, null, null)
