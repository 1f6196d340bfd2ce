/*
 * Chat message serialized with Moshi, carrying optional commission data and tagged COMMISSION_MSG
 * through its CustomMessage base.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionMessage(
    @Json(name = "data") val data: CommissionMsgData? = null,
) : CustomMessage(type = CustomMessageType.COMMISSION_MSG)
