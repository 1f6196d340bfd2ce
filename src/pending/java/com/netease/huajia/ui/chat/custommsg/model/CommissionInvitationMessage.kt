/*
 * Chat message for commission invitations; its superclass always receives COMMISSION_INVITATION as
 * the type and null for the other two arguments.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class CommissionInvitationMessage (
    @Json(name = "data")
    val data: CommissionInvitationMsgData,
): CustomMessage(CustomMessageType.COMMISSION_INVITATION, null, null)
