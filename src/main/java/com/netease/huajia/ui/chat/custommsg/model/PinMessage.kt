package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

/**
 * 置顶消息，用于修改消息的置顶状态
 */
@JsonClass(generateAdapter = true)
data class PinMessage(
      @Json(name = "data")
      val data: PinMsgData? = null,
) : CustomMessage(CustomMessageType.PIN)
