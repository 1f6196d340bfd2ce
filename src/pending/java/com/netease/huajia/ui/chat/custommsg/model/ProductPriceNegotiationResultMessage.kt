/*
 * Wraps an optional negotiation result payload that defaults to null, and passes
 * CustomMessageType.PRODUCT_PRICE_NEGOTIATION_RESULT to its CustomMessage parent.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductPriceNegotiationResultMessage(
    @Json(name = "data")
    val data: ProductPriceNegotiationResultMsgData? = null
) : CustomMessage(CustomMessageType.PRODUCT_PRICE_NEGOTIATION_RESULT)
