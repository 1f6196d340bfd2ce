/*
 * Wraps a donate-order tip payload under the JSON key "data" as a custom message of type
 * DONATE_ORDER_TIP.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class DonateOrderTipMessage(
    @Json(name = "data") val data: DonateOrderTipMsgData
) : CustomMessage(CustomMessageType.DONATE_ORDER_TIP, null, null)
