package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

/**
 * 产品订单价格协商结果
 *
 * @property data [PriceNegotiationResultMsgData.ProductMsgData]
 */
@JsonClass(generateAdapter = true)
data class ProductPriceNegotiationResultMessage(
    @Json(name = "data")
    val data: PriceNegotiationResultMsgData.ProductMsgData? = null
) :
    CustomMessage(
        type = CustomMessageType.PRODUCT_PRICE_NEGOTIATION_RESULT
    )
