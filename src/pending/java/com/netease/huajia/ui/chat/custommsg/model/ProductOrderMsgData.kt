/*
 * A payload that pairs optional "msg" text with a required "store_order" object, which is read as
 * ProductOrderForMsg.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOrderMsgData(
    @Json(name = "msg") val msg: String?,
    @Json(name = "store_order") val productOrderForMsg: ProductOrderForMsg,
) : BaseCustomMessage()
