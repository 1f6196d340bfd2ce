/*
 * Subscription sale chat message holding a required SubscribeMsgData under the data key; its type
 * defaults to SALE.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class SubscribeSaleMessage(
    @Json(name = "data") val data: SubscribeMsgData
) : CustomMessage(
    type = CustomMessageType.SALE
)
