/*
 * Chat message for a donate order whose superclass is always given type DONATE_ORDER, with no
 * fallback and no control.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class DonateOrderMessage(
    @Json(name = "data")
    val data: DonateOrderMsgData
) : CustomMessage(
    type = CustomMessageType.DONATE_ORDER,
    fallback = null,
    control = null
)
