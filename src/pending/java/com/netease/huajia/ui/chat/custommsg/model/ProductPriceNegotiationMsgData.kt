/*
 * Holds one price negotiation chat payload, where @Json maps wire keys such as "price_id", "type"
 * and "store_order" onto differently named properties. negotiationId and productOrderForMsg are
 * non-null, so JSON that lacks them is rejected, and localData is the only mutable property.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chattypes.NegotiationType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductPriceNegotiationMsgData(
    @Json(name = "price_id")
    val negotiationId: String,
    @Json(name = "msg")
    val msg: String?,
    @Json(name = "content")
    val content: String?,
    @Json(name = "highlights")
    val highlights: List<String>?,
    @Json(name = "type")
    val negotiationType: NegotiationType?,
    @Json(name = "store_order")
    val productOrderForMsg: ProductOrderForMsg,
    @Json(name = "__android_local_data_for_price")
    var localData: LocalDataForPriceMsg?
) : BaseCustomMessage()
