/*
 * Holds a parsed product chat message: a required data payload and an optional control block,
 * passing CustomMessageType.PRODUCT to its base class.
 */
package com.netease.huajia.ui.chat.custommsg.model.parser

import com.netease.huajia.ui.chat.custommsg.model.CustomMessage
import com.netease.huajia.ui.chat.custommsg.model.ParsedCustomMessage
import com.netease.huajia.ui.chat.custommsg.model.ProductMsgData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProductMessageForParser(
    @Json(name = "data") val data: ProductMsgData,
    @Json(name = "control") val control: CustomMessage.Control?
) : ParsedCustomMessage(CustomMessageType.PRODUCT)
