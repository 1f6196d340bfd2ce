/*
 * Wraps a donate-order payload under the JSON key "data" as a custom message of type DONATE_ORDER.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class DonateOrderMessage(
    @Json(name = "data") val data: DonateOrderMsgData
) : CustomMessage(CustomMessageType.DONATE_ORDER, null, null)
