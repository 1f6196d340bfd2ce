/*
 * Declares a message with optional "data" that defaults to null, with its type fixed to
 * PROJECT_PRICE_NEGOTIATION.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProjectPriceNegotiationMessage(
    @Json(name = "data")
    val data: PriceNegotiationMsgData.ProjectMsgData? = null,
) : CustomMessage(
    type = CustomMessageType.PROJECT_PRICE_NEGOTIATION,
)
