/*
 * Declares a message whose optional "data" defaults to null, with its type fixed to
 * PROJECT_PRICE_NEGOTIATION_RESULT.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProjectPriceNegotiationResultMessage(
    @Json(name = "data")
    val data: PriceNegotiationResultMsgData.ProjectMsgData? = null,
) : CustomMessage(
    type = CustomMessageType.PROJECT_PRICE_NEGOTIATION_RESULT,
)
