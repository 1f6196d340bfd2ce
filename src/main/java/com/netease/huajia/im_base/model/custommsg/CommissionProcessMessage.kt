/*
 * Wraps a CommissionProcessMsgData payload in a CustomMessage whose type is fixed to
 * COMMISSION_PROCESS and which has no fallback or control when constructed.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class CommissionProcessMessage(
    @Json(name = "data") val data: CommissionProcessMsgData,
) : CustomMessage(
    type = CustomMessageType.COMMISSION_PROCESS,
    fallback = null,
    control = null,
)
