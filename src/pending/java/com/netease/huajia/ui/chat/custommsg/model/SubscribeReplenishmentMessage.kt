/*
 * Subscription replenishment chat message with a required SubscribeMsgData payload under the data
 * key; its type defaults to REPLENISHMENT.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class SubscribeReplenishmentMessage(
    @Json(name = "data") val data: SubscribeMsgData
) : CustomMessage(
    type = CustomMessageType.REPLENISHMENT
)
