/*
 * Declares a message whose "data" is required and non-null, with its type fixed to QUOTE.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class QuoteMessage(
    @Json(name = "data")
    val data: QuoteMsgData,
) : CustomMessage(
    type = CustomMessageType.QUOTE
)
