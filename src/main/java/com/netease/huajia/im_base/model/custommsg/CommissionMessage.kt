/*
 * Custom message carrying optional CommissionMsgData under key data, built with type
 * COMMISSION_MSG and two null base values.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class CommissionMessage(
    @Json(name = "data") val data: CommissionMsgData? = null,
) : CustomMessage(CustomMessageType.COMMISSION_MSG, null, null)
