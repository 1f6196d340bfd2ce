/*
 * A chat message whose payload sits under "data", and whose type is set to
 * PRODUCT_ORDER_PAUSE_COUNTDOWN when it is constructed.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOrderPauseCountdownMessage(
    @Json(name = "data") val data: ProductOrderPauseCountdownMsgData
) : CustomMessage(
    type = CustomMessageType.PRODUCT_ORDER_PAUSE_COUNTDOWN
)
