package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.ui.chat.custommsg.model.PinMsgData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

/**
 * 置顶消息，用于修改消息的置顶状态. The chat's custom messages are this package's sealed
 * CustomMessage; the pin message of the older chat (ui.chat.custommsg.model) carries the same data.
 */
@JsonClass(generateAdapter = true)
data class PinMessage(
    @Json(name = "data")
    val data: PinMsgData? = null,
) : CustomMessage(CustomMessageType.PIN)
