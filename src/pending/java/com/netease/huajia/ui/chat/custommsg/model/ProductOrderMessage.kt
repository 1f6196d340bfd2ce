/*
 * Chat custom message with a type string and optional ProductOrderMsgData, mapped to the JSON keys
 * "type" and "data".
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProductOrderMessage(
    @Json(name = "type") override val type: String = "",
    @Json(name = "data") val data: ProductOrderMsgData? = null,
) : CustomMessage()
