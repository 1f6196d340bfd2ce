/*
 * Chat custom message of type QUOTE that carries a required QuoteMsgData payload under the data
 * key.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class QuoteMessage(
    @Json(name = "data") val data: QuoteMsgData
) : CustomMessage(CustomMessageType.QUOTE)
