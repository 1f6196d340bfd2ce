/*
 * A CustomMessage of type MEME carrying required MemeMsgData under JSON key "data".
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemeMessage(
    @Json(name = "data") val data: MemeMsgData
) : CustomMessage(type = CustomMessageType.MEME)
