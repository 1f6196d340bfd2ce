/*
 * Wraps a gift assistant payload as a custom message whose type is fixed to GIFT_ASSISTANT,
 * carried under the data key.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class GiftAssistantMessage(
    @Json(name = "data")
    val data: GiftAssistantMsgData,
) : CustomMessage(CustomMessageType.GIFT_ASSISTANT, null, null)
