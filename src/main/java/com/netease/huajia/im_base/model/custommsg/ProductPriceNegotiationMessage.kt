package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

/**
 * 产品订单价格协商
 *
 * @property data [PriceNegotiationMsgData.ProductMsgData]
 */
@JsonClass(generateAdapter = true)
data class ProductPriceNegotiationMessage(
    @Json(name = "data")
    val data: PriceNegotiationMsgData.ProductMsgData? = null
) :
    CustomMessage(
        type = CustomMessageType.PRODUCT_PRICE_NEGOTIATION
    )
