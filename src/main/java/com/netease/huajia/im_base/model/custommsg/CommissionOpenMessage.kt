/*
 * Carries a CommissionOpenMsgData payload as a custom message built with the COMMISSION_OPEN type
 * and two null base arguments.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class CommissionOpenMessage(
    @Json(name = "data")
    val data: CommissionOpenMsgData
) : CustomMessage(CustomMessageType.COMMISSION_OPEN, null, null)
