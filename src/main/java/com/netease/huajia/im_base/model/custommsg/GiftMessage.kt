/*
 * A gift chat message whose only own JSON property is data; the superclass is built with type GIFT
 * and with null fallback and control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class GiftMessage(
    @Json(name = "data")
    val data: GiftMsgData,
) : CustomMessage(type = CustomMessageType.GIFT, fallback = null, control = null)
