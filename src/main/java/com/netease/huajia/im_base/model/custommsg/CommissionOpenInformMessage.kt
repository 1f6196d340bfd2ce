/*
 * Carries a CommissionOpenInformMsgData payload as a custom message, passing the
 * COMMISSION_OPEN_INFORM type and two nulls to the CustomMessage base.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class CommissionOpenInformMessage(
    @Json(name = "data")
    val data: CommissionOpenInformMsgData
) : CustomMessage(CustomMessageType.COMMISSION_OPEN_INFORM, null, null)
