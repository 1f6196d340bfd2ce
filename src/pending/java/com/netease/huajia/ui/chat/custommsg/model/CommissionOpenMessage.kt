/*
 * Chat message model of kind COMMISSION_OPEN that wraps a required CommissionOpenMsgData under
 * "data".
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionOpenMessage(
    @Json(name = "data")
    val data: CommissionOpenMsgData,
) : CustomMessage(CustomMessageType.COMMISSION_OPEN)
