/*
 * Wraps a CommissionInvitationMsgData under the "data" key as a COMMISSION_INVITATION custom
 * message, passing null for the other two base arguments.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class CommissionInvitationMessage(
    @Json(name = "data") val data: CommissionInvitationMsgData
) : CustomMessage(CustomMessageType.COMMISSION_INVITATION, null, null)
