/*
 * Gift tip message holding its payload under "data", built with type GIFT_TIP and a null fallback
 * and control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class GiftTipMessage(
    @Json(name = "data") val data: GiftTipMsgData,
) : CustomMessage(CustomMessageType.GIFT_TIP, null, null)
