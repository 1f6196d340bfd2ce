/*
 * Holds a product custom message read from JSON, with a required data payload and an optional
 * control block. The parent class is built with CustomMessageType.PRODUCT, so the type is set
 * without being passed in.
 */
package com.netease.huajia.im_base.model.custommsg.parser

import com.netease.huajia.im_base.model.custommsg.CustomMessage
import com.netease.huajia.ui.chat.custommsg.model.ParsedCustomMessage
import com.netease.huajia.im_base.model.custommsg.ProductMsgData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class ProductMessageForParser(
    @Json(name = "data") val data: ProductMsgData,
    @Json(name = "control") val control: CustomMessage.Control?,
): ParsedCustomMessage(CustomMessageType.PRODUCT)
