/*
 * Chat custom message of type PROJECT_PRICE_NEGOTIATION_RESULT whose only payload is read from the
 * data key and defaults to null.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProjectPriceNegotiationResultMessage(
    @Json(name = "data") val data: PriceNegotiationResultMsgData.ProjectMsgData? = null
) : CustomMessage(CustomMessageType.PROJECT_PRICE_NEGOTIATION_RESULT)
