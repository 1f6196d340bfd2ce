/*
 * A chat message whose "data" payload may be omitted, in which case it defaults to null. Its type
 * is fixed to PRODUCT_PRICE_NEGOTIATION.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductPriceNegotiationMessage(
    @Json(name = "data") val data: ProductPriceNegotiationMsgData? = null,
) : CustomMessage(
    type = CustomMessageType.PRODUCT_PRICE_NEGOTIATION
)
